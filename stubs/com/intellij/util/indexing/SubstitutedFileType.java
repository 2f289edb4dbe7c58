// Stand-in for the host platform's API: a file type put in place of a file's own type; this host substitutes none.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public final class SubstitutedFileType implements FileType {
  private final FileType myFileType;

  private SubstitutedFileType(FileType fileType) {
    myFileType = fileType;
  }

  /** The type to use for the file: here always the given one. */
  public static FileType substituteFileType(VirtualFile file, FileType fileType, Project project) {
    // Always the given type here, while the platform may wrap it when a language substitutor
    // applies.
    return fileType;
  }

  /** The original type. */
  public FileType getFileType() {
    return myFileType;
  }

  @Override
  public String getName() {
    return myFileType.getName();
  }

  @Override
  public String getDescription() {
    return myFileType.getDescription();
  }

  @Override
  public String getDefaultExtension() {
    return myFileType.getDefaultExtension();
  }

  @Override
  public Icon getIcon() {
    return myFileType.getIcon();
  }
}
