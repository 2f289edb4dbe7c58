package com.intellij.lang.javascript

import com.intellij.lexer.FlexLexer

interface _JavaScriptLexer : FlexLexer {
  /**
   * Called before lexing and sometimes after lexing when cleanup is needed
   */
  fun clearState()

  /**
   * True when lexing may restart from the current state without earlier context.
   */
  fun isRestartableState(): Boolean

  /**
   * @return state which resets Lexer to it's non-default (in particular, non-initial state)
   */
  fun getNonRestartableInitialState(): Int
}
