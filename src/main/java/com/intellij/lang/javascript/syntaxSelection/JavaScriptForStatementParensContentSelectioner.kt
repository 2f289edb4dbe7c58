/*
 * Extend-selection handler for for and for-in statements that offers the text inside the header
 * parentheses, without the parentheses themselves.
 */
package com.intellij.lang.javascript.syntaxSelection

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.SmartList

class JavaScriptForStatementParensContentSelectioner: ExtendWordSelectionHandlerBase() {

  override fun canSelect(e: PsiElement): Boolean {
    val astNode = e.node ?: return false
    val astNodeType = astNode.elementType
    return astNodeType === JSElementTypes.FOR_STATEMENT || astNodeType === JSElementTypes.FOR_IN_STATEMENT
  }

  override fun select(e: PsiElement, editorText: CharSequence, cursorOffset: Int, editor: Editor): List<TextRange> {
    val range = e.textRange
    // Statements two characters long or shorter are skipped and get no range.
    if (range.length > 2) {
      val lpar = e.node.findChildByType(JSTokenTypes.LPAR) ?: run {
        return emptyList<TextRange>()
      }
      // The search starts at the left parenthesis, so the right parenthesis found always comes
      // after it.
      val rpar = e.node.findChildByType(JSTokenTypes.RPAR, lpar) ?: run {
        return emptyList<TextRange>()
      }
      // The range runs from the end of `(` to the start of `)`: for `for (x of xs) {}` it covers
      // `x of xs`.
      return SmartList<TextRange>(TextRange(lpar.textRange.endOffset, rpar.textRange.startOffset))
    }
    return emptyList()
  }
}
