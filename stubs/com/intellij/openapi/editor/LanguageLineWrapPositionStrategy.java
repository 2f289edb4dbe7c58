// Stand-in for the host platform's API: the line wrap strategies of languages, with a default one.
package com.intellij.openapi.editor;

public class LanguageLineWrapPositionStrategy {
  public static final LanguageLineWrapPositionStrategy INSTANCE = new LanguageLineWrapPositionStrategy();

  /** The default strategy; it finds no wrap position yet. */
  public LineWrapPositionStrategy getDefaultImplementation() {
    return (document, project, startOffset, endOffset, maxPreferredOffset, allowBeyond, isSoftWrap) -> -1;
  }
}
