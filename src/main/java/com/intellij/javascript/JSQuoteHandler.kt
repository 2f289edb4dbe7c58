/*
 * Decides which highlighter tokens open and close string literals, so the editor can auto-pair
 * quotes in JS. It extends the token-set handler with XML attribute delimiters and backquote
 * template strings. The public constructor passes the combined JS string, template and doc-string
 * token set to the superclass, and that literal set is reported back as the string token types.
 * String concatenation support is turned off by returning an empty token set and an empty
 * operator.
 */
package com.intellij.javascript

import com.intellij.codeInsight.editorActions.JavaLikeQuoteHandler
import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.highlighter.HighlighterIterator
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.xml.XmlTokenType

/**
 * This class is just a SimpleTokenSetQuoteHandler taking into account peculiarities of JS strings.
 */
open class JSQuoteHandler : SimpleTokenSetQuoteHandler, JavaLikeQuoteHandler {
  constructor() : super(QUOTE_TOKENS)
  /**
   * Lets subclasses supply their own quote token set instead of QUOTE_TOKENS.
   */
  protected constructor(tokenSet: TokenSet) : super(tokenSet)

  override fun getConcatenatableStringTokenTypes(): TokenSet = TokenSet.EMPTY
  override fun getStringConcatenationOperatorRepresentation(): String = ""
  override fun getStringTokenTypes(): TokenSet = myLiteralTokenSet

  /**
   * Accepts only whitespace, comments, separators, closing brackets and braces, '>', other string
   * literals and XML tokens as tokens that may follow a literal; any other token type returns
   * false.
   */
  override fun isAppropriateElementTypeForLiteral(tokenType: IElementType): Boolean {
    return JSTokenTypes.WHITE_SPACE == tokenType ||
           JSTokenTypes.COMMENTS.contains(tokenType) ||
           tokenType === JSTokenTypes.SEMICOLON ||
           tokenType === JSTokenTypes.COMMA ||
           tokenType === JSTokenTypes.RPAR ||
           tokenType === JSDocTokenTypes.DOC_RPAR ||
           tokenType === JSTokenTypes.RBRACKET ||
           tokenType === JSTokenTypes.RBRACE ||
           tokenType === JSTokenTypes.GT ||
           tokenType === JSTokenTypes.STRING_LITERAL ||
           JSTokenTypes.XML_TOKENS.contains(tokenType) ||
           tokenType === JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL
  }

  override fun needParenthesesAroundConcatenation(element: PsiElement): Boolean = false

  override fun isOpeningQuote(iterator: HighlighterIterator, offset: Int): Boolean {
    // An XML attribute's opening delimiter always counts as an opening quote, before the
    // superclass rules are consulted.
    return iterator.getTokenType() === XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER || super.isOpeningQuote(iterator, offset)
  }

  override fun hasNonClosedLiteral(editor: Editor, iterator: HighlighterIterator, offset: Int): Boolean {
    return iterator.getTokenType() === XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER || super.hasNonClosedLiteral(editor, iterator, offset)
  }

  override fun isClosingQuote(iterator: HighlighterIterator, offset: Int): Boolean {
    if (iterator.getTokenType() === XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
      return true
    }

    // For a backquote, peeks one token ahead: it closes unless another backquote follows at once,
    // so in an empty template `` the first backquote is not closing but the second is. The
    // iterator is retreated afterwards, so the caller's position is unchanged.
    if (iterator.getTokenType() === JSTokenTypes.BACKQUOTE && !iterator.atEnd()) {
      iterator.advance()
      val result = iterator.atEnd() || iterator.getTokenType() !== JSTokenTypes.BACKQUOTE
      iterator.retreat()

      return result
    }

    return super.isClosingQuote(iterator, offset)
  }

  private companion object {
    /**
     * Combines all JS string literal types with the backquote, template part and JSDoc string
     * highlighting tokens.
     */
    val QUOTE_TOKENS = TokenSet.orSet(
      JSTokenTypes.STRING_LITERALS,
      TokenSet.create(JSTokenTypes.BACKQUOTE, JSTokenTypes.STRING_TEMPLATE_PART, JSDocTokenTypes.STRING_LITERAL_HIGHLIGHTING)
    )
  }

}
