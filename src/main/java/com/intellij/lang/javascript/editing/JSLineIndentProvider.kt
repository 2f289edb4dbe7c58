/*
 * Maps JavaScript lexer token types onto the generic syntax elements that the Java-like line
 * indent engine understands, so that engine can compute indentation for JavaScript code.
 * isSuitableForLanguage picks which languages use this provider. mapType then translates each
 * token by looking it up in the shared table; a token with no entry yields null.
 */
package com.intellij.lang.javascript.editing

import com.intellij.lang.Language
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.*
import com.intellij.psi.tree.IElementType

/**
 * Markup tokens are treated as braces: a start-tag start opens a block, while an end-tag start or
 * an empty-tag end closes one. Embedded markup therefore nests for indentation like ordinary brace
 * blocks.
 */
private val SYNTAX_MAP: Map<IElementType, SemanticEditorPosition.SyntaxElement> = mapOf(
  JSTokenTypes.WHITE_SPACE to Whitespace,
  JSTokenTypes.SEMICOLON to Semicolon,
  JSTokenTypes.LBRACE to BlockOpeningBrace,
  JSTokenTypes.RBRACE to BlockClosingBrace,
  JSTokenTypes.XML_LBRACE to BlockOpeningBrace,
  JSTokenTypes.XML_RBRACE to BlockClosingBrace,
  JSTokenTypes.XML_START_TAG_START to BlockOpeningBrace,
  JSTokenTypes.XML_END_TAG_START to BlockClosingBrace,
  JSTokenTypes.XML_EMPTY_TAG_END to BlockClosingBrace,
  JSTokenTypes.LBRACKET to ArrayOpeningBracket,
  JSTokenTypes.RBRACKET to ArrayClosingBracket,
  JSTokenTypes.LPAR to LeftParenthesis,
  JSTokenTypes.RPAR to RightParenthesis,
  JSTokenTypes.COLON to Colon,
  JSTokenTypes.CASE_KEYWORD to SwitchCase,
  JSTokenTypes.DEFAULT_KEYWORD to SwitchDefault,
  JSTokenTypes.IF_KEYWORD to IfKeyword,
  JSTokenTypes.ELSE_KEYWORD to ElseKeyword,
  JSTokenTypes.FOR_KEYWORD to ForKeyword,
  JSTokenTypes.DO_KEYWORD to DoKeyword,
  JSTokenTypes.C_STYLE_COMMENT to BlockComment,
  JSDocTokenTypes.DOC_COMMENT_END to DocBlockEnd,
  JSDocTokenTypes.DOC_COMMENT_START to DocBlockStart,
  JSTokenTypes.COMMA to Comma,
  JSTokenTypes.END_OF_LINE_COMMENT to LineComment
)

/**
 * True only for a JSLanguageDialect whose option holder reports isECMA4; any other language,
 * dialect or not, gives false.
 */
private fun isActionScript(language: Language): Boolean {
  return language is JSLanguageDialect && language.optionHolder.isECMA4
}

class JSLineIndentProvider : JavaLikeLangLineIndentProvider() {

  override fun isSuitableForLanguage(language: Language): Boolean {
    // Accepts JavaScript and every language derived from it, except those for which isActionScript
    // holds.
    return language.isKindOf(JavascriptLanguage.INSTANCE) && !isActionScript(language);
  }

  override fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? {
    // Plain map lookup, so tokens missing from SYNTAX_MAP, such as identifiers, map to null.
    return SYNTAX_MAP[tokenType];
  }

}
