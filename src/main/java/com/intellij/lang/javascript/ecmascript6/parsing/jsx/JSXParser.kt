/*
 * ES6 parser for JSX that swaps in the JSX expression and function parsers, leaving the other
 * sub-parsers to the base. Each one is built lazily on first request and receives this parser.
 */
package com.intellij.lang.javascript.ecmascript6.parsing.jsx

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser
import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser
import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.javascript.JSLanguageDialect

open class JSXParser(dialect: JSLanguageDialect, builder: PsiBuilder) : ES6Parser(dialect, builder) {

  /**
   * The getter's declared return type is ES6ExpressionParser, so there is no JVM clash and no
   * JvmName is needed.
   */
  private val expressionParser by lazy { JSXExpressionParser(this) }

  override fun getExpressionParser(): ES6ExpressionParser<*> = expressionParser

  private val functionParser by lazy { JSXFunctionParser(this) }

  override fun getFunctionParser(): ES6FunctionParser<*> = functionParser
}
