// Stand-in for the host platform's API: the line wrap strategies of languages, with a default one.
package com.intellij.openapi.editor;

public class LanguageLineWrapPositionStrategy {
  public static final LanguageLineWrapPositionStrategy INSTANCE = new LanguageLineWrapPositionStrategy();

  /** The default strategy: just after the last space or tab before the preferred offset, else -1. */
  public LineWrapPositionStrategy getDefaultImplementation() {
    return (document, project, startOffset, endOffset, maxPreferredOffset, allowBeyond, isSoftWrap) -> {
      for (int i = Math.min(maxPreferredOffset, endOffset) - 1; i > startOffset; i--) {
        char c = document.getCharsSequence().charAt(i);
        if (c == ' ' || c == '\t') return i + 1;
      }
      return -1;
    };
  }
}
