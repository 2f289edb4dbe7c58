// Stand-in for the host platform's API: makes a syntax highlighter for a file type.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface SyntaxHighlighterProvider {
  SyntaxHighlighter create(FileType fileType, Project project, VirtualFile file);
}
