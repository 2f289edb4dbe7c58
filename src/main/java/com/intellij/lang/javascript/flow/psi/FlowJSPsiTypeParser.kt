/*
 * Extends the Flow type parser with `function` as a type name and with arrow return types parsed
 * under a user-data flag. `isFunctionTypeExpected` reads that flag so that, inside a return type,
 * a `(` that opens a destructuring pattern is not read as a function type.
 */
package com.intellij.lang.javascript.flow.psi

import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.parsing.FunctionParser
import com.intellij.openapi.util.Key

class FlowJSPsiTypeParser<T : ES6Parser>(parser: T) : FlowInJSPsiTypeParser<T>(parser) {

  override fun parseQualifiedTypeName(): Boolean {
    if (builder.tokenType === JSTokenTypes.FUNCTION_KEYWORD) {
      // The marker covers the `function` keyword, and the tail parser continues the qualified name
      // from there.
      val marker = builder.mark()
      builder.advanceLexer()
      return parseQualifiedTypeNameTail(marker)
    }

    return super.parseQualifiedTypeName()
  }

  override fun tryParseArrowFunctionReturnType(): Boolean {
    // The flag is set for the whole return-type parse and cleared afterwards, even when no colon
    // is present and the result is `false`.
    builder.putUserData(ARROW_FUNCTION_RETURN_TYPE_KEY, true)

    var result = false
    if (builder.tokenType === JSTokenTypes.COLON) {
      builder.advanceLexer()
      result = true
      // When `%` follows the colon, no type is parsed and the result stays `true`.
      if (builder.tokenType !== JSTokenTypes.PERC) {
        result = parseInUnionOrIntersectionType(true, true, true)
      }
      tryParseTypePredicate()
    }

    builder.putUserData(ARROW_FUNCTION_RETURN_TYPE_KEY, null)
    return result
  }

  override fun isFunctionTypeExpected(): Boolean {
    val elementTypeAfterLPar = builder.lookAhead(1)

    // Destructuring after `(` is ruled out as a function type only while an arrow return type is
    // being parsed.
    if (FunctionParser.willParseDestructuringAssignment(elementTypeAfterLPar) &&
        builder.getUserData(ARROW_FUNCTION_RETURN_TYPE_KEY) == true) return false

    return super.isFunctionTypeExpected()
  }

  companion object {
    /**
     * Read by `FlowJSFunctionParser.parseSingleParameter`; when it is `true`, parameters may be
     * written as bare types.
     */
    val FORCED_TYPE_KEY = Key.create<Boolean>("js.parser.forced.type")
    val OPAQUE_TYPE_KEY = Key.create<Boolean>("js.parser.flow.opaque.type")
  }
}
