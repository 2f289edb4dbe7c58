/*
 * Immutable outcome of a parse attempt: whether the input was acceptable, whether errors occurred,
 * and which element type was produced, if any.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.psi.tree.IElementType

class JSParseResult private constructor(@JvmField val isAcceptable: Boolean, @JvmField val hasErrors: Boolean,
                                        @JvmField val elementType: IElementType?) {
  companion object {
    @JvmField
    val UNACCEPTABLE: JSParseResult = JSParseResult(false, true, null)
    @JvmField
    val ACCEPTABLE_NO_ERRORS: JSParseResult = JSParseResult(true, false, null)
    @JvmField
    val ACCEPTABLE_HAS_ERRORS: JSParseResult = JSParseResult(true, true, null)

    @JvmStatic
    fun acceptable(hasErrors: Boolean, elementType: IElementType?): JSParseResult {
      // A new instance is created only when an element type is given. Otherwise one of the shared
      // constants with the matching flags is returned.
      if (elementType != null) {
        return JSParseResult(true, hasErrors, elementType)
      }
      return if (hasErrors) ACCEPTABLE_HAS_ERRORS else ACCEPTABLE_NO_ERRORS
    }
  }
}
