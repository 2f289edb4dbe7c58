/*
 * Extend-selection handler for object properties with a computed name: it offers one range
 * spanning the square brackets and the expression between them.
 */
package com.intellij.lang.javascript.syntaxSelection

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType

class JavaScriptComputedPropertyNameSelectioner : ExtendWordSelectionHandlerBase() {

  override fun canSelect(e: PsiElement): Boolean {
    // A property qualifies only if it also has a COMPUTED_NAME child node.
    return JSElementTypes.PROPERTIES.contains(e.elementType) && getComputedPropertyName(e) != null
  }

  override fun select(e: PsiElement, editorText: CharSequence, cursorOffset: Int, editor: Editor): List<TextRange> {
    val lBracket = e.node.findChildByType(JSTokenTypes.LBRACKET) ?: return emptyList()
    val rBracket = e.node.findChildByType(JSTokenTypes.RBRACKET) ?: return emptyList()

    // The range includes both brackets, so for `[a + b]: 1` it selects `[a + b]`. If either
    // bracket token is missing, the handler offers nothing.
    return listOf(TextRange(lBracket.textRange.startOffset, rBracket.textRange.endOffset))
  }

  private fun getComputedPropertyName(e: PsiElement): PsiElement? = e.node.findChildByType(BasicJavaScriptStubElementTypes.COMPUTED_NAME)?.psi
}
