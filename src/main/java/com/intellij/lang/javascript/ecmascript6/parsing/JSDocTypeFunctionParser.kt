/*
 * Parses one parameter of a JSDoc function type. Tokens shaped like `name:` or `name?:` go to the
 * normal TypeScript parameter parsing, and anything else, such as a bare `string`, is parsed as a
 * type and accepted as a parameter type.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.parsing.JSParseResult

class JSDocTypeFunctionParser(parser: TypeScriptParser) : TypeScriptFunctionParser(parser) {
  override fun doParseSingleParameter(): JSParseResult {
    if (isParameterName(false, builder.tokenType)) {
      val next = builder.lookAhead(1)
      if (next === JSTokenTypes.COLON || next === JSTokenTypes.QUEST && builder.lookAhead(2) === JSTokenTypes.COLON) {
        return super.doParseSingleParameter()
      }
    }

    val result = parser.typeParser.parseType()
    return JSParseResult.acceptable(result, parameterType)
  }
}
