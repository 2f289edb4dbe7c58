/*
 * Function parser for JSX that enables colon type casts and otherwise keeps ES6 behaviour.
 */
package com.intellij.lang.javascript.ecmascript6.parsing.jsx

import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser

open class JSXFunctionParser<T : JSXParser>(parser: T) : ES6FunctionParser<T>(parser) {
  override fun supportsColonTypeCast(): Boolean {
    return true
  }
}
