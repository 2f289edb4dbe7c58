/*
 * Builds keyword token sets from keyword text, resolving each word against the keyword tokens that
 * JSTokenTypes exposes as public static fields. The object's fields initialise top to bottom, so
 * KEYWORDS must stay first: every set below reads it, and a later position would leave it null
 * when keywords() runs.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.JSTokenTypes.GLOBAL_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER
import com.intellij.lang.javascript.JSTokenTypes.MODULE_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.NAMESPACE_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.NUMERIC_LITERAL
import com.intellij.lang.javascript.JSTokenTypes.PRIVATE_IDENTIFIER
import com.intellij.lang.javascript.JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL
import com.intellij.lang.javascript.JSTokenTypes.STRING_LITERAL
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

/**
 * Keyword sets of the dialects, given by keyword text. JSTokenTypes holds every keyword token as a
 * JSKeywordElementType; identifier names are all of them besides IDENTIFIER.
 */
object JSKeywordSets {
  /**
   * A token declared with another class is neither found by keywords() nor part of
   * IDENTIFIER_NAMES.
   */
  private val KEYWORDS: List<JSKeywordElementType> = JSTokenTypes::class.java.fields.mapNotNull { it.get(null) as? JSKeywordElementType }

  /**
   * Words are split on single spaces. A word with no matching keyword token makes first throw,
   * which fails the object's initialisation. "await async", for example, yields the two tokens
   * whose keyword text is await and async.
   */
  private fun keywords(words: String): TokenSet =
    TokenSet.create(*words.split(' ').map { word -> KEYWORDS.first { it.keyword == word } }.toTypedArray<IElementType>())

  @JvmField
  val JS_RESERVED_WORDS: TokenSet = keywords(
    "break case catch class const continue debugger default delete do else enum export extends false finally for function if " +
    "implements import in instanceof interface let new null package private protected public return static super switch this " +
    "throw true try typeof var void while with yield")

  /**
   * ES6 adds await and async to the JavaScript words.
   */
  @JvmField
  val ES6_RESERVED_WORDS: TokenSet = TokenSet.orSet(JS_RESERVED_WORDS, keywords("await async"))

  /**
   * Words that are keywords only in TypeScript, on top of the JavaScript ones.
   */
  @JvmField
  val TYPESCRIPT_RESERVED_WORDS: TokenSet = keywords(
    "abstract accessor any as asserts bigint boolean declare global infer is keyof module namespace never number object " +
    "override readonly require satisfies string symbol type unknown")

  /**
   * Every keyword token found counts as an identifier name, whatever dialect it belongs to.
   */
  @JvmField
  val IDENTIFIER_NAMES: TokenSet = TokenSet.create(IDENTIFIER, *KEYWORDS.toTypedArray<IElementType>())

  /**
   * Property names add the string, single-quoted string, numeric and private identifier tokens to
   * the identifier names.
   */
  @JvmField
  val PROPERTY_NAMES: TokenSet = TokenSet.orSet(IDENTIFIER_NAMES,
    TokenSet.create(STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL, NUMERIC_LITERAL, PRIVATE_IDENTIFIER))

  @JvmField
  val MODULES: TokenSet = TokenSet.create(MODULE_KEYWORD, NAMESPACE_KEYWORD)

  /**
   * The module words plus global.
   */
  @JvmField
  val MODULES_AND_GLOBAL_KEYWORDS: TokenSet = TokenSet.orSet(MODULES, TokenSet.create(GLOBAL_KEYWORD))

  /**
   * IDENTIFIER and the contextual TypeScript words that may still name things.
   */
  @JvmField
  val TS_IDENTIFIERS_TOKENS_SET: TokenSet = TokenSet.orSet(TokenSet.create(IDENTIFIER), TYPESCRIPT_RESERVED_WORDS, keywords(
    "async await awaited assert defer from get intrinsic of out set source undefined using"))
}
