/*
 * Sets up a TypeScript parser on top of the ES6 parser by returning TypeScript-specific
 * expression, statement, function, type and TSX markup sub-parsers. Each sub-parser is created
 * lazily on first request and gets this parser back, so they all share one builder. Identifier
 * checks use the TypeScript identifier token set.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.parsing.JSXmlParser
import com.intellij.psi.tree.IElementType

open class TypeScriptParser(dialect: JSLanguageDialect, builder: PsiBuilder) : ES6Parser(dialect, builder) {
  /**
   * The single-argument form fixes the dialect to TypeScript.
   */
  constructor(builder: PsiBuilder) : this(JavaScriptSupportLoader.TYPESCRIPT, builder)

  /**
   * The JvmName keeps the private delegated getter from having the same JVM name and signature as
   * the public override below.
   */
  @get:JvmName("myExpressionParser") private val expressionParser by lazy { TypeScriptExpressionParser(this) }
  override fun getExpressionParser(): TypeScriptExpressionParser = expressionParser

  @get:JvmName("myStatementParser") private val statementParser by lazy { TypeScriptStatementParser(this) }
  override fun getStatementParser(): TypeScriptStatementParser = statementParser

  @get:JvmName("myFunctionParser") private val functionParser by lazy { TypeScriptFunctionParser(this) }
  override fun getFunctionParser(): TypeScriptFunctionParser = functionParser

  @get:JvmName("myTypeParser") private val typeParser by lazy { TypeScriptPsiTypeParser(this) }
  override fun getTypeParser(): TypeScriptPsiTypeParser<*> = typeParser

  /**
   * No JvmName is needed here because this getter's return type differs from the override's.
   */
  private val xmlParser by lazy { TypeScriptXmlTokensParser(this) }
  override fun getXmlParser(): JSXmlParser = xmlParser

  /**
   * A token counts as an identifier only if it is in the TypeScript set, so what is allowed as a
   * name is decided by that set.
   */
  override fun isIdentifierToken(tokenType: IElementType?): Boolean {
    return tokenType in JSKeywordSets.TS_IDENTIFIERS_TOKENS_SET
  }
}
