/*
 * Entry point with the parse_root_ form that calls parseRoot with isFlow set, so a colon after the
 * first identifier counts as a bound.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.psi.tree.IElementType

/** Tag-or-type-parameters decision for Flow, where `<T: Bound` also starts type parameters. */
object JSTagOrGenericFlowParser {
  fun parse_root_(root: IElementType?, state: JSTagOrGenericUtil.State, level: Int): Boolean = JSTagOrGenericUtil.parseRoot(state, true)
}
