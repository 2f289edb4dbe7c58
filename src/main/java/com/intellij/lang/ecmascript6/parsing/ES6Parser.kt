/*
 * Builds an ES6 JavaScript parser that defaults to the ECMA_SCRIPT_6 dialect and swaps in ES6
 * expression, statement and function parsers. Each sub-parser is created once, passed this parser,
 * and returned by the matching getter. Types are parsed with the Flow type parser. The XML parser
 * depends on whether the dialect has the E4X feature.
 */
package com.intellij.lang.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.dialects.JSLanguageFeature
import com.intellij.lang.javascript.ecmascript6.JSXXmlTokensParser
import com.intellij.lang.javascript.flow.psi.FlowInJSPsiTypeParser
import com.intellij.lang.javascript.parsing.JSPsiTypeParser
import com.intellij.lang.javascript.parsing.JSXmlParser
import com.intellij.lang.javascript.parsing.JavaScriptParser

open class ES6Parser(dialect: JSLanguageDialect, builder: PsiBuilder) : JavaScriptParser(dialect, builder) {
  constructor(builder: PsiBuilder) : this(JavaScriptSupportLoader.ECMA_SCRIPT_6, builder)

  /**
   * Lazy delegates build each sub-parser on first request, not while the object is being
   * constructed, and then reuse it.
   */
  private val myExpressionParser: ES6ExpressionParser<*> by lazy { ES6ExpressionParser(this) }
  override fun getExpressionParser(): ES6ExpressionParser<*> = myExpressionParser
  private val myStatementParser: ES6StatementParser<*> by lazy { ES6StatementParser(this) }
  override fun getStatementParser(): ES6StatementParser<*> = myStatementParser
  private val myFunctionParser: ES6FunctionParser<*> by lazy { ES6FunctionParser(this) }
  override fun getFunctionParser(): ES6FunctionParser<*> = myFunctionParser
  private val myTypeParser: JSPsiTypeParser<*> by lazy { FlowInJSPsiTypeParser(this) }
  override fun getTypeParser(): JSPsiTypeParser<*> = myTypeParser
  private val myXmlParser: JSXmlParser by lazy {
    // The JSX token parser is used only when the dialect has E4X; otherwise the base class's XML
    // parser is kept.
    if (dialect.getOptionHolder().hasFeature(JSLanguageFeature.E4X)) JSXXmlTokensParser(this)
    else super.xmlParser
  }
  override fun getXmlParser(): JSXmlParser = myXmlParser
}
