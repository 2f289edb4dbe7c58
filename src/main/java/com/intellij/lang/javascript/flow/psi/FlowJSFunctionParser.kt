/*
 * Adapts the JSX function parser to Flow: a `?` mark on parameters, a `declare` prefix parsed as
 * its own attribute list, and relaxed parameters that may be bare types. State passes through
 * PsiBuilder user data: `parseAttributesList` writes the async flag and `methodsEmptinessKey`, and
 * `parseSingleParameter` later reads `methodsEmptinessKey` together with `FORCED_TYPE_KEY`. So the
 * attribute list has to be parsed before the parameters for the relaxed rules to apply. Parameter
 * lists and function nodes get TypeScript and Flow element types.
 */
package com.intellij.lang.javascript.flow.psi

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXFunctionParser
import com.intellij.lang.javascript.flow.BasicFlowJSStubElementTypes
import com.intellij.lang.javascript.parsing.FunctionParser
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.psi.tree.IElementType

class FlowJSFunctionParser(parser: FlowJSParser): JSXFunctionParser<FlowJSParser>(parser) {

  override fun parseParameterOptionalMark() {
    // A missing `?` is not an error; nothing is consumed.
    if (builder.tokenType === JSTokenTypes.QUEST) builder.advanceLexer()
  }

  override fun parseAttributesList(): Boolean {
    // `declare` is consumed into its own attribute list, optionally followed by `async` (only when
    // `function` comes next) and then `export` (unless `{` or `*` follows, left to the export statement).
    if (builder.tokenType === JSTokenTypes.DECLARE_KEYWORD) {
      val marker = builder.mark()
      builder.advanceLexer()

      // For example `declare async function f(): void;`; an `async` not followed by `function`
      // stays unconsumed.
      if (builder.tokenType === JSTokenTypes.ASYNC_KEYWORD && builder.lookAhead(1) === JSTokenTypes.FUNCTION_KEYWORD) {
        builder.advanceLexer()
        // Records the consumed `async` so the function parse that follows still treats the
        // function as async.
        builder.putUserData(ES6FunctionParser.HAD_ASYNC_MODIFIER_KEY, true)
      }

      // `declare export function f()` absorbs `export`, while `declare export {` and `declare
      // export *` leave it in place.
      if (builder.tokenType === JSTokenTypes.EXPORT_KEYWORD && builder.lookAhead(1) !== JSTokenTypes.LBRACE && builder.lookAhead(1) !== JSTokenTypes.MULT) {
        builder.advanceLexer()
      }

      marker.done(attributeListElementType)
      // declared functions have no bodies
      builder.putUserData(FunctionParser.methodsEmptinessKey, FunctionParser.MethodEmptiness.ALWAYS)
      return true
    }
    return super.parseAttributesList()
  }

  override fun parseSingleParameter(parameter: PsiBuilder.Marker): Boolean {
    // Only declared functions (bodyless) and forced types get the relaxed parameter rules;
    // everything else uses the base parsing.
    val isTypeRequired = builder.getUserData(FlowJSPsiTypeParser.FORCED_TYPE_KEY) == true ||
                         builder.getUserData(FunctionParser.methodsEmptinessKey) == FunctionParser.MethodEmptiness.ALWAYS
    if (!isTypeRequired) {
      return super.parseSingleParameter(parameter)
    }

    // When the token is not a parameter name, or the name is not followed by `:` or `?`, the whole
    // parameter is read as a type: in `declare function f(string): void`, `string` is followed by
    // `)` and becomes a parameter-type node.
    if (!isParameterName(true, builder.tokenType) ||
        builder.lookAhead(1) !== JSTokenTypes.COLON && builder.lookAhead(1) !== JSTokenTypes.QUEST) {
      if (parser.typeParser.parseType()) {
        parameter.done(parameterType)
        return true
      }
    } else {
      // A name followed by `:` or `?` is parsed as an ordinary parameter; it is accepted only if
      // an element type came back and the result is acceptable.
      val result = doParseSingleParameter()
      val parameterElementType = result.elementType
      if (parameterElementType != null && result.isAcceptable) {
        parameter.done(parameterElementType)
        return true
      }
    }

    // On failure the marker is dropped and `false` is returned, after an error has been reported.
    builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.formal.parameter.name"))
    parameter.drop()
    return false
  }

  override fun isFunctionDeclarationStart(): Boolean {
    // Lets `declare async` start a function declaration, matching the `async` handling in
    // `parseAttributesList`.
    return builder.tokenType === JSTokenTypes.DECLARE_KEYWORD && builder.lookAhead(1) === JSTokenTypes.ASYNC_KEYWORD ||
           super.isFunctionDeclarationStart()
  }

  override fun isValidFirstParameterStart(next: IElementType?): Boolean = true

  override fun isAcceptableLambdaTokenAfterAsync(tokenType: IElementType?): Boolean {
    // Also allows `async <T>(x) => x`, where type parameters follow `async`.
    return super.isAcceptableLambdaTokenAfterAsync(tokenType) ||
           tokenType === JSTokenTypes.LT
  }

  override fun getFunctionDeclarationElementType() = BasicFlowJSStubElementTypes.FLOW_JS_FUNCTION

  override fun getFunctionExpressionElementType() = BasicFlowJSStubElementTypes.FLOW_JS_FUNCTION_EXPRESSION

  override fun isParameterName(allowPropertyNameAsIdentifier: Boolean, tokenType: IElementType?): Boolean {
    // Adds `this` as a parameter name, e.g. `function f(this: Foo)`.
    return super.isParameterName(allowPropertyNameAsIdentifier, tokenType) || tokenType === JSTokenTypes.THIS_KEYWORD
  }

  override fun getParameterListElementType() = BasicTypeScriptStubElementTypes.TYPESCRIPT_PARAMETER_LIST
}
