// Stand-in for the host platform's API: a handler that widens the selection around an element.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class ExtendWordSelectionHandlerBase {
  public abstract boolean canSelect(PsiElement e);

  /**
   * Abstract here; the platform class gives a default.
   */
  public abstract List<TextRange> select(PsiElement e, CharSequence editorText, int cursorOffset, Editor editor);
}
