/*
 * Extend-selection handler for an object property followed by a comma. It offers the property
 * together with that comma, widened back to just after the nearest preceding newline, comma, tab
 * or brace.
 */
package com.intellij.lang.javascript.syntaxSelection

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.util.SmartList
import com.intellij.util.text.CharArrayUtil

class JavaScriptPropertyCommaSelectioner : ExtendWordSelectionHandlerBase() {

  override fun canSelect(e: PsiElement): Boolean {
    return JSElementTypes.PROPERTIES.contains(e.elementType)
  }

  override fun select(e: PsiElement, editorText: CharSequence, cursorOffset: Int, editor: Editor): List<TextRange> {
    // A range is produced only when the next visible leaf is a comma, so a last property with no
    // trailing comma gets none.
    val comma = PsiTreeUtil.nextVisibleLeaf(e)

    if (comma != null && comma.node.elementType === JSTokenTypes.COMMA) {

      // Space is not a backward stop, so spaces before the property are included. For `{a: 1, b:
      // 2}` and the property `a: 1`, the start scans back to `{` at 0 and gives 1. The end stops
      // at the space at 6, so the selection is `a: 1,`.
      val range = TextRange(CharArrayUtil.shiftBackwardUntil(editorText, e.textRange.startOffset, "\n,\t{") + 1,
                            CharArrayUtil.shiftForwardUntil(editorText, comma.textRange.endOffset, "\n \t}"))

      return SmartList<TextRange>(range)
    }

    return emptyList()
  }
}
