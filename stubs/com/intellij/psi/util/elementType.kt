// Stand-in for the host platform's API: the element type of a PSI element's node.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

val PsiElement?.elementType: IElementType? get() = this?.node?.elementType
