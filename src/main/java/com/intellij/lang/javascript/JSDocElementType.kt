/*
 * Marks JSDoc element types; it adds nothing beyond JSElementType's debug name.
 */
package com.intellij.lang.javascript

class JSDocElementType(debugName: String) : JSElementType(debugName)
