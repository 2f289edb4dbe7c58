/*
 * Looks ahead on a raw FlexLexer, not the builder, skipping comments and whitespace before each
 * token it reads. parseRoot stores its decision in State.lastElementType and returns whether it
 * decided anything, so callers must check the result before reading the field.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.javascript.JSLexerUtil
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lexer.FlexLexer

/**
 * Decides, from the tokens after a `<`, whether it opens a tag or a type parameter list.
 */
object JSTagOrGenericUtil {
  enum class ElementType { GENERICS, TAG_OR_GENERICS }

  /** The lexer positioned right after the `<`, and the decision taken. */
  class State(@JvmField val lexer: FlexLexer) {
    /**
     * Stays null when parseRoot returns false.
     */
    @JvmField
    var lastElementType: ElementType? = null
  }

  /**
   * `<T,` and `<T extends` (Flow: `<T:`) are type parameters, and so is `<T>(...)` followed by `=>`
   * or `:` (a generic arrow function or function type); any other `<T>` may be either; anything
   * else is left undecided, which counts as a tag.
   */
  fun parseRoot(state: State, isFlow: Boolean): Boolean {
    val lexer = state.lexer
    // Anything other than an identifier right after "<", such as "<(", leaves the question
    // undecided.
    if (JSLexerUtil.skipCommentsAndWhitespaces(lexer) !== JSTokenTypes.IDENTIFIER) return false
    val next = JSLexerUtil.skipCommentsAndWhitespaces(lexer)
    state.lastElementType = when {
      // Trace: "<T, U>" gives GENERICS; "<T extends X>" gives GENERICS outside Flow; "<T: X>"
      // gives GENERICS only in Flow.
      next === JSTokenTypes.COMMA || next === (if (isFlow) JSTokenTypes.COLON else JSTokenTypes.EXTENDS_KEYWORD) -> ElementType.GENERICS
      // A token after the identifier that is not ">", as in "<a href", returns false with
      // lastElementType left unset.
      next !== JSTokenTypes.GT -> return false
      // "<T>(x: T) => x" gives GENERICS, while "<T>(x)" followed by anything else gives
      // TAG_OR_GENERICS.
      isArrowParameters(lexer) -> ElementType.GENERICS
      else -> ElementType.TAG_OR_GENERICS
    }
    return true
  }

  /** A parenthesized list (looked at for at most 200 tokens) followed by `=>` or `:`. */
  private fun isArrowParameters(lexer: FlexLexer): Boolean {
    if (JSLexerUtil.skipCommentsAndWhitespaces(lexer) !== JSTokenTypes.LPAR) return false
    var depth = 1
    // Trace for "(a, (b)) =>": depth goes from 1 to 2 at the inner "(", back to 1, then to 0 at
    // the last ")", and the "=>" after it gives true. A null token means the input ended, which
    // gives false.
    repeat(200) {
      when (JSLexerUtil.skipCommentsAndWhitespaces(lexer)) {
        null -> return false
        JSTokenTypes.LPAR -> depth++
        JSTokenTypes.RPAR -> if (--depth == 0) {
          val after = JSLexerUtil.skipCommentsAndWhitespaces(lexer)
          // A colon here is the start of a return type annotation.
          return after === JSTokenTypes.EQGT || after === JSTokenTypes.COLON
        }
      }
    }
    // A list still open after 200 tokens gives false, so the caller sees TAG_OR_GENERICS.
    return false
  }
}
