/*
 * A TypeScript parser for JSDoc type text that replaces the function and type sub-parsers with
 * JSDoc versions, each created once per parser.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder

class JSDocTypeParser(builder: PsiBuilder) : TypeScriptParser(builder) {
  private val myFunctionParser: TypeScriptFunctionParser = JSDocTypeFunctionParser(this)
  override fun getFunctionParser(): TypeScriptFunctionParser = myFunctionParser
  private val myTypeParser: TypeScriptPsiTypeParser<*> = JSDocTypePsiTypeParser(this)
  override fun getTypeParser(): TypeScriptPsiTypeParser<*> = myTypeParser
}
