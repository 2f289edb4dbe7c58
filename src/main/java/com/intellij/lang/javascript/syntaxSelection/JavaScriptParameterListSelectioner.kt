/*
 * Extend-selection handler for argument lists and parameter lists that offers the text between the
 * parentheses.
 */
package com.intellij.lang.javascript.syntaxSelection

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.SmartList

class JavaScriptParameterListSelectioner: ExtendWordSelectionHandlerBase() {

  override fun canSelect(e: PsiElement): Boolean {
    val astNode = e.node ?: return false
    val type = astNode.elementType
    return type === JSElementTypes.ARGUMENT_LIST || JSElementTypes.PARAMETER_LISTS.contains(type)
  }

  override fun select(e: PsiElement, editorText: CharSequence, cursorOffset: Int, editor: Editor): List<TextRange> {
    // A list without both parentheses gets no range, because both ends of the range come from
    // them.
    val lpar = e.node.findChildByType(JSTokenTypes.LPAR) ?: return emptyList()
    val rpar = e.node.findChildByType(JSTokenTypes.RPAR) ?: return emptyList()

    // For `(a, b)` starting at offset 0 the range is 1 to 5, which is `a, b`.
    return SmartList<TextRange>(TextRange(lpar.textRange.endOffset, rpar.startOffset))
  }
}
