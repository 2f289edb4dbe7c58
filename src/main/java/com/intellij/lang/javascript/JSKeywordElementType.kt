package com.intellij.lang.javascript

/**
 * A keyword token; [keyword] is the keyword's text and the debug name is, for example,
 * BREAK_KEYWORD.
 */
class JSKeywordElementType(val keyword: String) : JSElementType(keyword.uppercase() + "_KEYWORD")
