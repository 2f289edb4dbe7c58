/*
 * Adapts the ES6 function parser to TypeScript through overridden hooks. A user-data flag on the
 * builder, methodsEmptinessKey, governs whether a function may lack a body. parseFunctionNoMarker
 * raises it to POSSIBLY for source elements and restores the earlier value afterwards, while a
 * declare attribute sets it to ALWAYS. parseAttributesList also records async under
 * HAD_ASYNC_MODIFIER_KEY. Attribute and parameter parsing collect TypeScript modifiers into
 * attribute-list nodes, and the element-type getters make functions and parameters come out as
 * TypeScript-specific nodes.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.parsing.JSParseResult
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

/**
 * Function parser of TypeScript: optional and `this` parameters, parameter properties, the
 * `declare`, `abstract` and `const enum` attributes, and functions without a body (overloads).
 */
open class TypeScriptFunctionParser(parser: TypeScriptParser) : ES6FunctionParser<TypeScriptParser>(parser) {
  /**
   * A declared function has no body, and an overload none either, so outside a declaration context
   * a body is parsed only when "{" follows.
   */
  override fun parseFunctionNoMarker(context: Context, functionMarker: PsiBuilder.Marker): Boolean {
    // Only an unset flag is raised, so an ALWAYS that an enclosing declare put there stays in
    // force for this function.
    val emptiness = builder.getUserData(methodsEmptinessKey)
    if (emptiness == null && context == Context.SOURCE_ELEMENT) builder.putUserData(methodsEmptinessKey, MethodEmptiness.POSSIBLY)
    try {
      // The base parser does the actual parsing with the flag in place for this call.
      return super.parseFunctionNoMarker(context, functionMarker)
    }
    finally {
      // The finally block puts the value seen on entry back even if the base parse throws, so this
      // function's setting never outlives the call.
      builder.putUserData(methodsEmptinessKey, emptiness)
    }
  }

  /**
   * Decorators, `export`, `declare` (after which functions have no body), `abstract`, the `const`
   * of `const enum` and `async`, in one attribute list.
   */
  override fun parseAttributesList(): Boolean {
    // A leading "[" gets no attribute list, and false is returned with nothing consumed.
    if (builder.tokenType === JSTokenTypes.LBRACKET) return false
    val attributes = builder.mark()
    while (true) {
      tryParseES7Decorators()
      val t = builder.tokenType
      // declare switches the emptiness flag to ALWAYS, so functions parsed while it holds need no
      // body.
      if (t === JSTokenTypes.DECLARE_KEYWORD) builder.putUserData(methodsEmptinessKey, MethodEmptiness.ALWAYS)
      else if (t === JSTokenTypes.ASYNC_KEYWORD) builder.putUserData(HAD_ASYNC_MODIFIER_KEY, true)
      else if (t !== JSTokenTypes.EXPORT_KEYWORD && t !== JSTokenTypes.ABSTRACT_KEYWORD &&
               (t !== JSTokenTypes.CONST_KEYWORD || builder.lookAhead(1) !== JSTokenTypes.ENUM_KEYWORD)) break
      // Every accepted keyword is consumed into the same list, whether or not a flag was recorded
      // for it.
      builder.advanceLexer()
    }
    // The list node is made even when nothing was consumed, so any token other than "[" gives
    // true.
    attributes.done(attributeListElementType)
    return true
  }

  /** Accessibility, `readonly` and `override` before a constructor parameter make it a property. */
  override fun doParseSingleParameter(): JSParseResult {
    tryParseES7Decorators()
    // These modifiers get their own attribute list before the base parser reads the parameter name
    // and type.
    if (isParameterPropertyModifier()) {
      val attributes = builder.mark()
      // All adjacent modifiers are consumed, so "private readonly x" puts both keywords in one
      // list.
      while (isParameterPropertyModifier()) builder.advanceLexer()
      attributes.done(attributeListElementType)
    }
    return super.doParseSingleParameter()
  }

  private fun isParameterPropertyModifier(): Boolean {
    val next = builder.lookAhead(1)
    // A modifier counts only when a name or destructuring pattern follows it. In "(readonly: T)"
    // the next token is ":", so readonly stays the parameter's name.
    return builder.tokenType in PARAMETER_PROPERTY_MODIFIERS && (isIdentifierToken(next) || willParseDestructuringAssignment(next))
  }

  /** `async <T>(x: T) => x` is a generic async arrow function. */
  override fun isAcceptableLambdaTokenAfterAsync(tokenType: IElementType?): Boolean {
    return super.isAcceptableLambdaTokenAfterAsync(tokenType) || tokenType === JSTokenTypes.LT
  }

  override fun parseParameterOptionalMark() {
    // The "?" of an optional parameter is consumed without a node of its own.
    if (builder.tokenType === JSTokenTypes.QUEST) builder.advanceLexer()
  }

  override fun isParameterName(allowPropertyNameAsIdentifier: Boolean, tokenType: IElementType?): Boolean {
    // Allows "this" as a parameter name, as in "function f(this: Foo)".
    return super.isParameterName(allowPropertyNameAsIdentifier, tokenType) || tokenType === JSTokenTypes.THIS_KEYWORD
  }

  override fun getFunctionDeclarationElementType(): IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION

  override fun getFunctionExpressionElementType(): IElementType = BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION

  override fun getParameterListElementType(): IElementType = BasicTypeScriptStubElementTypes.TYPESCRIPT_PARAMETER_LIST

  override fun getParameterType(): IElementType = BasicTypeScriptStubElementTypes.TYPESCRIPT_PARAMETER

  companion object {
    /**
     * Only these keywords turn a constructor parameter into a property; static, abstract and
     * declare are not among them.
     */
    private val PARAMETER_PROPERTY_MODIFIERS = TokenSet.create(JSTokenTypes.PUBLIC_KEYWORD, JSTokenTypes.PRIVATE_KEYWORD,
      JSTokenTypes.PROTECTED_KEYWORD, JSTokenTypes.READONLY_KEYWORD, JSTokenTypes.OVERRIDE_KEYWORD)
  }
}
