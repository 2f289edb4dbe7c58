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
   * Each sub-parser is created on first use, because it receives this parser while the parser is
   * still being constructed.
   */
  override val expressionParser: ES6ExpressionParser<*> by lazy { ES6ExpressionParser(this) }
  override val statementParser: ES6StatementParser<*> by lazy { ES6StatementParser(this) }
  override val functionParser: ES6FunctionParser<*> by lazy { ES6FunctionParser(this) }
  override val typeParser: JSPsiTypeParser<*> by lazy { FlowInJSPsiTypeParser(this) }
  /**
   * The JSX token parser is used only when the dialect enables the E4X feature. Otherwise the
   * inherited parser is used.
   */
  override val xmlParser: JSXmlParser by lazy {
    if (dialect.getOptionHolder().hasFeature(JSLanguageFeature.E4X)) JSXXmlTokensParser(this)
    else super.xmlParser
  }
}
