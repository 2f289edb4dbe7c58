/*
 * Maps an element type name to its type, or null when unknown.
 */
package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicElementTypeProvider {
  fun get(name: String): IElementType?
}
