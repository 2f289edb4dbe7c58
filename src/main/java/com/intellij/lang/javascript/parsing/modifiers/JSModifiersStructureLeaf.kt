package com.intellij.lang.javascript.parsing.modifiers

import com.intellij.psi.tree.IElementType

/**
 * A single modifier token of one type.
 */
class JSModifiersStructureLeaf(token: IElementType) : JSOneOfModifiersStructure(token)
