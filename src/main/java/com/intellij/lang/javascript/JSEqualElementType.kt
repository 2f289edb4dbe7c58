package com.intellij.lang.javascript

/**
 * The type of the `=` token.
 */
class JSEqualElementType : JSElementType("EQ")
