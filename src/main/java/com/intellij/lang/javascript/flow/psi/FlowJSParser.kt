/*
 * Builds a Flow-dialect JSX parser that wires in Flow versions of the expression, statement,
 * function and type parsers. Each sub-parser receives this instance and reaches its siblings
 * through these getters, as the expression parser does with `functionParser` and `typeParser`.
 */
package com.intellij.lang.javascript.flow.psi

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser
import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser
import com.intellij.lang.ecmascript6.parsing.ES6StatementParser
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXParser

class FlowJSParser(builder: PsiBuilder) : JSXParser(JavaScriptSupportLoader.FLOW_JS, builder) {
  override fun getExpressionParser(): ES6ExpressionParser<*> = mExpressionParser
  override fun getStatementParser(): ES6StatementParser<*> = mStatementParser
  override fun getFunctionParser(): ES6FunctionParser<*> = mFunctionParser
  override fun getTypeParser(): FlowInJSPsiTypeParser<*> = mTypeParser

  /**
   * One instance of each sub-parser is created per parser and returned by every getter call.
   */
  private val mExpressionParser: ES6ExpressionParser<*> = FlowJSExpressionParser(this)
  private val mStatementParser: ES6StatementParser<*> = FlowJSStatementParser(this)
  private val mFunctionParser: ES6FunctionParser<*> = FlowJSFunctionParser(this)
  private val mTypeParser: FlowInJSPsiTypeParser<*> = FlowJSPsiTypeParser(this)
}
