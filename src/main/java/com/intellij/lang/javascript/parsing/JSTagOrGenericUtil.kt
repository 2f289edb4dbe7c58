package com.intellij.lang.javascript.parsing

import com.intellij.lang.javascript.JSLexerUtil
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lexer.FlexLexer

/**
 * Decides, from the tokens after a `<`, whether it opens a tag or a type parameter list.
 */
object JSTagOrGenericUtil {
  enum class ElementType { GENERICS, TAG_OR_GENERICS, TAG }

  /** The lexer positioned right after the `<`, and the decision taken. */
  class State(@JvmField val lexer: FlexLexer) {
    @JvmField
    var lastElementType: ElementType? = null
  }

  /**
   * `<T,` and `<T extends` (Flow: `<T:`) are type parameters, `<T>` may be either; anything else
   * is left undecided, which counts as a tag.
   */
  @JvmStatic
  fun parseRoot(state: State, isFlow: Boolean): Boolean {
    if (JSLexerUtil.skipCommentsAndWhitespaces(state.lexer) !== JSTokenTypes.IDENTIFIER) return false
    val next = JSLexerUtil.skipCommentsAndWhitespaces(state.lexer)
    state.lastElementType = when {
      next === JSTokenTypes.GT -> ElementType.TAG_OR_GENERICS
      next === JSTokenTypes.COMMA || next === (if (isFlow) JSTokenTypes.COLON else JSTokenTypes.EXTENDS_KEYWORD) -> ElementType.GENERICS
      else -> return false
    }
    return true
  }
}
