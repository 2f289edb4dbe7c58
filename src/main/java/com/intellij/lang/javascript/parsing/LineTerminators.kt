package com.intellij.lang.javascript.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSTokenTypes

object LineTerminators {
  /**
   * True when the whitespace and comments between the current token and the next one hold a line
   * break.
   */
  @JvmStatic
  fun hasLineTerminatorAfter(builder: PsiBuilder): Boolean {
    var i = 1
    while (builder.rawLookup(i) in JSTokenTypes.COMMENTS_AND_WHITESPACES) {
      if (builder.originalText.subSequence(builder.rawTokenTypeStart(i), builder.rawTokenTypeStart(i + 1)).contains('\n')) return true
      i++
    }
    return false
  }
}
