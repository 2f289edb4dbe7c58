/*
 * Entry point with the parse_root_ form that calls parseRoot with isFlow cleared, so only extends
 * counts as a bound.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.psi.tree.IElementType

/** Tag-or-type-parameters decision for the dialects other than Flow. */
object JSTagOrGenericParser {
  fun parse_root_(root: IElementType?, state: JSTagOrGenericUtil.State, level: Int): Boolean = JSTagOrGenericUtil.parseRoot(state, false)
}
