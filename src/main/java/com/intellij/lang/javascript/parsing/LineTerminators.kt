/*
 * Tells whether a line break sits between two tokens, which decides where StatementParser lets a
 * semicolon or a same-line label be left out. It walks the raw tokens, whitespace and comments
 * included, outward from the current token and stops at the first token of any other kind.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSTokenTypes

object LineTerminators {
  /**
   * True when the whitespace and comments between the current token and the next one hold a line
   * break.
   */
  @JvmStatic
  fun hasLineTerminatorAfter(builder: PsiBuilder): Boolean = hasLineTerminator(builder, 1, 1)

  /**
   * True when the whitespace and comments between the previous token and the current one hold a
   * line break (the place where a semicolon may be left out).
   */
  @JvmStatic
  fun hasLineTerminatorBefore(builder: PsiBuilder): Boolean = hasLineTerminator(builder, -1, -1)

  private fun hasLineTerminator(builder: PsiBuilder, first: Int, step: Int): Boolean {
    var i = first
    while (builder.rawLookup(i) in JSTokenTypes.COMMENTS_AND_WHITESPACES) {
      if (builder.originalText.subSequence(builder.rawTokenTypeStart(i), builder.rawTokenTypeStart(i + 1)).contains('\n')) return true
      i += step
    }
    return false
  }
}
