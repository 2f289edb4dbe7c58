// Stand-in for the host platform's API: a file or directory, equal to another one with the same path.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;

import java.io.IOException;

public abstract class VirtualFile {
  public abstract String getName();

  /** The path, with '/' separators. */
  public abstract String getPath();

  /** The directory holding this file, null at the root. */
  public abstract VirtualFile getParent();

  public abstract byte[] contentsToByteArray() throws IOException;

  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  @Override
  public boolean equals(Object o) {
    // Equal by path here; platform virtual files compare by identity, one instance per file.
    return o instanceof VirtualFile f && f.getPath().equals(getPath());
  }

  @Override
  public int hashCode() {
    return getPath().hashCode();
  }

  @Override
  public String toString() {
    return getPath();
  }
}
