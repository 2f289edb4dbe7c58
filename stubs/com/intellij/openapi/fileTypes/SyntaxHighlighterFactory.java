// Stand-in for the host platform's API: makes the syntax highlighter of a language, registered as lang.syntaxHighlighterFactory.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class SyntaxHighlighterFactory {
  public abstract SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile);

  /** The highlighter of the factory registered for the language or, failing that, for its nearest base language; null if none. */
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    Object factory = ApplicationManager.getApplication().getExtension("lang.syntaxHighlighterFactory", language);
    // Null here when nothing is registered; the platform falls back to a plain-text highlighter
    // instead.
    return factory == null ? null : ((SyntaxHighlighterFactory)factory).getSyntaxHighlighter(project, file);
  }

  /** The first highlighter a registered syntaxHighlighterProvider makes for the file; failing that, its language's. */
  public static SyntaxHighlighter getSyntaxHighlighter(FileType fileType, Project project, VirtualFile file) {
    for (Object provider : ApplicationManager.getApplication().getExtensions("syntaxHighlighterProvider")) {
      SyntaxHighlighter highlighter = ((SyntaxHighlighterProvider)provider).create(fileType, project, file);
      if (highlighter != null) return highlighter;
    }
    return fileType instanceof LanguageFileType type ? getSyntaxHighlighter(type.getLanguage(), project, file) : null;
  }
}
