// Stand-in for the host platform's API: ties a file's PSI to its virtual file and text.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private CharSequence myContents;

  public FileViewProvider(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  /** The file's text, read as UTF-8 once. */
  public CharSequence getContents() {
    if (myContents == null) {
      try {
        // Always UTF-8 here; the platform uses the file's charset and converts line separators to
        // line feeds.
        myContents = new String(myFile.contentsToByteArray(), StandardCharsets.UTF_8);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return myContents;
  }
}
