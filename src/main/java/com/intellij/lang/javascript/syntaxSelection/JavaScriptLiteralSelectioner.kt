/*
 * Extend-selection handler for quoted string tokens and for array or object literals. It offers
 * the contents between the first and last character, dropping the quotes, brackets or braces.
 */
package com.intellij.lang.javascript.syntaxSelection

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.types.JSLiteralExpressionElementType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import com.intellij.util.SmartList

class JavaScriptLiteralSelectioner : ExtendWordSelectionHandlerBase() {

  override fun canSelect(e: PsiElement): Boolean {
    val type = e.elementType

    return type === JSTokenTypes.STRING_LITERAL || type === JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL ||
           type === JSElementTypes.ARRAY_LITERAL_EXPRESSION ||
           type === BasicJavaScriptStubElementTypes.OBJECT_LITERAL_EXPRESSION
  }

  override fun select(e: PsiElement, editorText: CharSequence, cursorOffset: Int, editor: Editor): List<TextRange> {
    val range = e.textRange
    // Requiring a length above 2 keeps the inner range nonempty, so `''` or `[]` gives nothing. A
    // string token whose parent is a literal expression qualifies only if its text starts and ends
    // with the same quote character.
    if (range.length > 2 && (e.parent.elementType !is JSLiteralExpressionElementType || StringUtil.isQuotedString(e.text))) {
      // For `"abc"` at offsets 10 to 15 the range is 11 to 14, which is `abc`.
      return SmartList(TextRange(range.startOffset + 1, range.endOffset - 1))
    }
    return emptyList()
  }
}
