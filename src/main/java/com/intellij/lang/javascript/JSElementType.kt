package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType

/**
 * Element and token types of JavaScript and its dialects; all of them belong to the base
 * JavaScript language.
 */
open class JSElementType(debugName: String) : IElementType(debugName, JavascriptLanguage)
