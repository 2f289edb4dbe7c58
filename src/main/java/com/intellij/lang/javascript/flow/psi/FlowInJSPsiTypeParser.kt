/*
 * Parses Flow type annotations by overriding hooks of the TypeScript type parser and building PSI
 * markers on the shared `builder`. `parseDistinctType` and `parseDistinctTypeInner` handle
 * Flow-only forms before handing everything else to the superclass: maybe types `?T`, existential
 * `*`, exact objects `{| |}`, and parenthesized unions, intersections and function types. A
 * function type is built by closing an already parsed marker as a parameter list, wrapping it with
 * `precede()`, and letting `parseFunctionReturnType` consume `=> R`. The builder flag
 * `ARROW_FUNCTION_RETURN_TYPE_KEY` is shared across these methods: while it is true, a trailing
 * `=>` is not taken as a function type, and the parenthesis branch clears it for its contents and
 * restores it afterwards. Other overrides cover object spreads, get/set members, variance-marked
 * type parameters, `%checks` predicates and type alias bodies.
 */
package com.intellij.lang.javascript.flow.psi

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.ecmascript6.parsing.TypeScriptPsiTypeParser
import com.intellij.lang.javascript.flow.BasicFlowJSStubElementTypes
import com.intellij.lang.javascript.flow.FlowJSElementTypes
import com.intellij.lang.javascript.parsing.JavaScriptParserBase
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructureLeaf
import com.intellij.lang.javascript.parsing.modifiers.JSOneOfModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSOrderedModifiersStructure
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.openapi.util.Key
import com.intellij.psi.tree.IElementType

open class FlowInJSPsiTypeParser<T : ES6Parser>(parser: T) : TypeScriptPsiTypeParser<T>(parser) {

  /**
   * Union and intersection members go through this class's `parseDistinctType`, so Flow forms such
   * as `?T` and `*` are recognised inside `A | B`.
   */
  override fun parseUnionOrIntersectionComponent(functionTypeAllowed: Boolean): Boolean {
    return parseDistinctType(functionTypeAllowed, true)
  }

  /**
   * With a colon, this method consumes it. If `%` follows at once, no type is parsed and only the
   * predicate is read, so `: %checks` returns true. Otherwise the type is parsed and may be
   * followed by a predicate, as in `: boolean %checks`.
   */
  override fun tryParseFunctionReturnType(): Boolean {
    if (builder.tokenType === JSTokenTypes.COLON) {
      builder.advanceLexer()

      var result = true
      if (builder.tokenType !== JSTokenTypes.PERC) {
        result = parseType()
      }

      tryParseTypePredicate()

      return result
    }

    return super.tryParseFunctionReturnType()
  }

  /**
   * The parameter list marker is already closed when this runs; it expects `=>` and then a return
   * type. The marker is always completed as FLOW_FUNCTION_TYPE, even on failure, so callers never
   * leave it open. Function types inside the return are allowed only while the arrow flag is not
   * true.
   */
  override fun parseFunctionReturnType(marker: PsiBuilder.Marker, result: Boolean): Boolean {
    var parsed = result and JavaScriptParserBase.checkMatches(builder, JSTokenTypes.EQGT, "javascript.parser.message.expected.eqgt")

    parsed = parsed and parseInUnionOrIntersectionType(true, true, builder.getUserData(ARROW_FUNCTION_RETURN_TYPE_KEY) != true)
    marker.done(BasicFlowJSStubElementTypes.FLOW_FUNCTION_TYPE)

    return parsed
  }

  override fun tryParseArrowFunctionReturnType(): Boolean {
    return true
  }

  /**
   * Whether a function type is allowed depends only on the context, not on the component's
   * position in a union.
   */
  override fun isFunctionTypeAllowed(isFirstComponent: Boolean, allowedByContext: Boolean): Boolean {
    return allowedByContext
  }

  override fun parseDistinctType(functionTypeAllowed: Boolean, readonlyTypeAllowed: Boolean): Boolean {
    var allowFunctionType = functionTypeAllowed
    // The marker starts before the inner parse, so a `=>` that follows can turn what was parsed
    // into a parameter list.
    var typeMarker = builder.mark()
    var result = parseDistinctTypeInner(allowFunctionType)

    // Inside an arrow function's return type, `=>` ends the type instead of starting a function
    // type.
    if (builder.getUserData(ARROW_FUNCTION_RETURN_TYPE_KEY) == true) {
      allowFunctionType = false
    }

    // On each pass, the type parsed so far becomes the parameter list, its preceding marker
    // becomes the FLOW_FUNCTION_TYPE, and a further preceding marker becomes the new `typeMarker`,
    // which is later dropped or rolled back. For example, `string => number` gives a function type
    // whose parameter list is `string`.
    while (allowFunctionType && builder.tokenType === JSTokenTypes.EQGT) {
      val functionType = typeMarker.precede()
      typeMarker.done(parser.functionParser.parameterListElementType)

      typeMarker = functionType
      val functionTypeMarker = functionType.precede()
      result = result and parseFunctionReturnType(typeMarker, result)
      typeMarker = functionTypeMarker
    }

    // On failure, and unless a colon follows, every token since `typeMarker` is rolled back and
    // reparsed with function types disabled; the method still returns false.
    if (!result && builder.tokenType !== JSTokenTypes.COLON) {
      typeMarker.rollbackTo()
      parseDistinctTypeInner(false)
      return false
    }

    typeMarker.drop()
    return result
  }

  private fun parseDistinctTypeInner(functionTypeAllowed: Boolean): Boolean {
    val firstToken = builder.tokenType
    // Opened before the type so that `parseSuffixType` can wrap it, for example into `T[]`. Each
    // path either passes it on or drops it.
    val markerForArrayType: PsiBuilder.Marker = builder.mark()

    when (firstToken) {
      // `?T` maybe type: the inner result is ignored, and MAYBE_TYPE spans both `?` and the type.
      JSTokenTypes.QUEST -> {

        val maybeType = builder.mark()
        builder.advanceLexer()
        parseDistinctType(functionTypeAllowed, true)
        maybeType.done(BasicFlowJSStubElementTypes.MAYBE_TYPE)

        return parseSuffixType(markerForArrayType)
      }

      // `*` existential type: a single-token node.
      JSTokenTypes.MULT -> {
        val existentialType = builder.mark()
        builder.advanceLexer()
        existentialType.done(singleTypeElementType)
        return parseSuffixType(markerForArrayType)
      }
      JSTokenTypes.FUNCTION_KEYWORD -> {
        return parseSingleType() and parseSuffixType(markerForArrayType)
      }
      // An exact object `{| ... |}` is closed by the `|}` token.
      JSTokenTypes.LBRACE_OR -> {
        return parseObjectType(JSTokenTypes.OR_RBRACE, "javascript.parser.message.missing.or_rbrace") and parseSuffixType(markerForArrayType)
      }
      JSTokenTypes.LPAR -> {

        // When a function type with named parameters is expected, this branch is skipped and the
        // superclass parses the parenthesis.
        val isNamedFunctionTypeParameter = functionTypeAllowed && isFunctionTypeExpected()

        // Type alias declaration's right-hand part intersection type or function type without parameters: () => void
        val lookahead = builder.lookAhead(1)
        // The tokens `()`, `(&` and `(|` also fall through to the superclass.
        if (!isNamedFunctionTypeParameter &&
            lookahead != JSTokenTypes.RPAR &&
            lookahead != JSTokenTypes.AND &&
            lookahead != JSTokenTypes.OR) {

          // intersection or function type in union
          val beforeLBrace = builder.mark()
          // `beforeLBrace` can become a parameter list that includes the parentheses;
          // `afterLBrace` can wrap a union or intersection without them.
          builder.advanceLexer()
          val afterLBrace = builder.mark()
          val alreadyProcessingArrow = builder.getUserData(ARROW_FUNCTION_RETURN_TYPE_KEY)
          // The flag is cleared so that `=>` inside the parentheses can form a function type, then
          // restored for whatever follows the `)`.
          builder.putUserData(ARROW_FUNCTION_RETURN_TYPE_KEY, null)
          parseDistinctType(true, true)
          builder.putUserData(ARROW_FUNCTION_RETURN_TYPE_KEY, alreadyProcessingArrow)
          val tokenAfterType = builder.tokenType

          // function type (single argument can always be parenthesized)
          when {
            tokenAfterType === JSTokenTypes.COMMA -> {
              /// drop user type
              parseFunctionParameters(false)
              JavaScriptParserBase.checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen")
              // For `(A, B) => R`, the first type stays a bare child of the list; the remaining
              // parameters are parsed with a leading comma required.
              afterLBrace.drop()

              /// add start function type marker
              beforeLBrace.done(parser.functionParser.parameterListElementType)
              val functionType = beforeLBrace.precede()
              parseFunctionReturnType(functionType, true)
            }

            // intersection type
            tokenAfterType === JSTokenTypes.AND || tokenAfterType === JSTokenTypes.OR -> {
              // For `(A & B ...)` or `(A | B ...)`, the operator is consumed and the rest is
              // parsed, with the flag true when the operator is `|`. The first type and the rest
              // are then wrapped together as UNION_OR_INTERSECTION_TYPE.
              builder.advanceLexer()
              parseInUnionOrIntersectionType(tokenAfterType === JSTokenTypes.OR, false, functionTypeAllowed)
              afterLBrace.done(BasicTypeScriptStubElementTypes.UNION_OR_INTERSECTION_TYPE)

              beforeLBrace.drop()

              // When a comma follows, the union is wrapped as a parameter and the remaining
              // parameters are read before the `)`.
              if (builder.tokenType === JSTokenTypes.COMMA) {
                afterLBrace.precede().done(parser.functionParser.parameterType)
                parseFunctionParameters(false)
              }
              JavaScriptParserBase.checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen")
            }
            tokenAfterType === JSTokenTypes.RPAR -> {
              // intersection/union type part or function type without args
              if (builder.lookAhead(1) === JSTokenTypes.EQGT && functionTypeAllowed && alreadyProcessingArrow != true) {
                builder.advanceLexer()

                /// add start function type marker
                afterLBrace.drop()
                beforeLBrace.done(parser.functionParser.parameterListElementType)
                val functionType = beforeLBrace.precede()
                parseFunctionReturnType(functionType, true)
              }
              else {
                // A plain parenthesized type; the parentheses add no node.
                builder.advanceLexer()
                afterLBrace.drop()
                beforeLBrace.drop()
              }
            }
            else -> {
              // Any other token after the first type is an error. All markers are dropped, and no
              // suffix is parsed.
              builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.rparen"))
              afterLBrace.drop()
              beforeLBrace.drop()
              markerForArrayType.drop()
              return false
            }
          }
          // Lets a suffix follow a parenthesized type, as in `(A | B)[]`.
          return parseSuffixType(markerForArrayType)
        }
      }
    }
    markerForArrayType.drop()

    // Every other token is parsed by the superclass, with readonly allowed.
    return super.parseDistinctType(functionTypeAllowed, true)
  }

  override fun parseTypeMember(): Boolean {
    val typeMemberMarker = builder.mark()

    // `...T` object spread. A bare `...` before `}`, `,` or `;` gives a spread without a type.
    // Returns true whatever the type parse returned.
    if (builder.tokenType === JSTokenTypes.DOT_DOT_DOT) {
      builder.advanceLexer()
      val tokenType = builder.tokenType
      if (tokenType !== JSTokenTypes.RBRACE && tokenType !== JSTokenTypes.COMMA && tokenType !== JSTokenTypes.SEMICOLON) {
        parseType()
      }
      typeMemberMarker.done(FlowJSElementTypes.OBJECT_TYPE_SPREAD)
      forceCheckForSemicolonOrComma()

      return true
    }
    // `get`/`set` is wrapped as an attribute list only when a name follows it, so a property named
    // `get: T` is left untouched.
    if (JSTokenTypes.GET_SET.contains(builder.tokenType) && JSKeywordSets.IDENTIFIER_NAMES.contains(builder.lookAhead(1))) {
      val mark = builder.mark()
      builder.advanceLexer()
      mark.done(parser.functionParser.attributeListElementType)
    }
    // Accepts an optional `static` and then one variance sign, `+` or `-`, in that order.
    parser.parseModifiers(TYPE_MEMBER_MODIFIERS, true, TypeScriptPsiTypeParser.AFTER_TYPE_MEMBER_MODIFIERS_PREDICATE)
    return super.parseTypeMember(typeMemberMarker)
  }

  /**
   * Only `[` starts an index signature.
   */
  override fun isIndexSignatureProperty(): Boolean {
    return builder.tokenType === JSTokenTypes.LBRACKET
  }

  override fun parseIndexSignatureNoMarker(marker: PsiBuilder.Marker, checkSemicolon: Boolean): Boolean {
    return TypeScriptPsiTypeParser.parseIndexSignatureNoMarker(marker, builder, parser, checkSemicolon, false)
  }

  override fun getFunctionSignatureElementType(): IElementType {
    return BasicFlowJSStubElementTypes.FLOW_FUNCTION_SIGNATURE
  }

  override fun tryParseType(): Boolean {
    // When a type is forced, a missing colon is reported, but the superclass still attempts to
    // parse.
    if (builder.getUserData(FlowJSPsiTypeParser.FORCED_TYPE_KEY) == true && builder.tokenType !== JSTokenTypes.COLON) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.colon"))
    }
    return super.tryParseType()
  }

  /**
   * Accepts `+T` or `-T`, `T = Default`, and `T: Bound = Default`. The result of parsing the
   * default is ignored.
   */
  override fun parseTypeParameter(): Boolean {
    val typeParameter = builder.mark()

    if (builder.tokenType === JSTokenTypes.PLUS || builder.tokenType === JSTokenTypes.MINUS) {
      builder.advanceLexer()
    }

    if (!isIdentifierToken(builder.tokenType)) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.identifier"))
      // Only a variance sign may have been consumed; no TYPE_PARAMETER node is made.
      typeParameter.drop()
      return false
    }
    builder.advanceLexer()

    if (builder.tokenType === JSTokenTypes.EQ) {
      builder.advanceLexer()
      parseType()
    }
    else if (builder.tokenType === JSTokenTypes.COLON) {
      builder.advanceLexer()
      if (!parseType()) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.typename"))
        // The node is still closed when the bound fails, so the PSI stays balanced.
        typeParameter.done(BasicTypeScriptStubElementTypes.TYPE_PARAMETER)
        return false
      }

      if (builder.tokenType === JSTokenTypes.EQ) {
        builder.advanceLexer()
        parseType()
      }
    }

    typeParameter.done(BasicTypeScriptStubElementTypes.TYPE_PARAMETER)
    return true
  }

  override fun parseFunctionParameterList(): Boolean {
    if (!tryParseTypeParameterList()) {
      return true
    }

    var parameterList: PsiBuilder.Marker? = null
    // The closing `)` is consumed only if present, and its absence is not reported here.
    if (builder.tokenType === JSTokenTypes.LPAR) {
      parameterList = builder.mark()
      builder.advanceLexer()
      val result = parseFunctionParameters(true)
      if (builder.tokenType === JSTokenTypes.RPAR) {
        builder.advanceLexer()
      }
      parameterList.done(parser.functionParser.parameterListElementType)
      return result
    }
    else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.lparen"))
    }

    // Without `(`, an empty parameter list node is still made after the error, and the method
    // returns true.
    parameterList = builder.mark()
    parameterList.done(parser.functionParser.parameterListElementType)
    return true
  }

  /**
   * Loops until `)`. When `startsAtFirst` is true, the first parameter needs no leading comma. A
   * trailing comma is accepted only if the function parser allows it. A token that is neither `,`
   * nor `)` ends the loop with an error and false.
   */
  private fun parseFunctionParameters(startsAtFirst: Boolean): Boolean {
    var first = startsAtFirst
    var result = true
    while (builder.tokenType !== JSTokenTypes.RPAR) {
      if (first) {
        first = false
      }
      else {
        if (builder.tokenType !== JSTokenTypes.COMMA) {
          builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.comma.or.rparen"))
          result = false
          break
        }

        builder.advanceLexer()

        if (builder.tokenType === JSTokenTypes.RPAR && parser.functionParser.allowLastCommaInParameterAndArgumentList()) {
          break
        }
      }
      val parameter = builder.mark()

      if (builder.tokenType === JSTokenTypes.DOT_DOT_DOT) {
        builder.advanceLexer()
      }

      // A `name:` or `name?:` label is skipped only when the lookahead shows the colon. After the
      // name and any optional mark, one more advance steps past the colon; `(string)` has no
      // label.
      if (JSKeywordSets.IDENTIFIER_NAMES.contains(builder.tokenType) &&
          (builder.lookAhead(1) === JSTokenTypes.COLON ||
           builder.lookAhead(1) === JSTokenTypes.QUEST && builder.lookAhead(2) === JSTokenTypes.COLON)) {
        builder.advanceLexer()

        if (builder.tokenType === JSTokenTypes.QUEST) {
          parser.functionParser.parseParameterOptionalMark()
        }
        builder.advanceLexer()
      }

      result = result and parseType()

      // Each parameter node is closed even when its type failed.
      parameter.done(parser.functionParser.parameterType)
    }

    return result
  }

  override fun parseTypeAliasType(): Boolean {
    // A `: Bound` before `=` is wrapped as TYPE_PARAMETER_CONSTRAINT.
    if (builder.tokenType === JSTokenTypes.COLON) {
      builder.advanceLexer()

      val typeConstraint = builder.mark()
      parseType()
      typeConstraint.done(BasicTypeScriptStubElementTypes.TYPE_PARAMETER_CONSTRAINT)
    }

    // A missing `=` is reported unless an opaque type is being parsed; the method returns false in
    // both cases.
    if (builder.tokenType !== JSTokenTypes.EQ) {
      if (builder.getUserData(FlowJSPsiTypeParser.OPAQUE_TYPE_KEY) != true) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.equal"))
      }
      return false
    }
    builder.advanceLexer()

    return parseType()
  }

  override fun getTypeNameExpectedMessage(): String {
    return JavaScriptParserBundle.message("javascript.parser.message.expected.typename.or.*")
  }

  // Parses a `%checks` predicate, optionally followed by a parenthesized expression
  protected fun tryParseTypePredicate() {
    if (builder.tokenType !== JSTokenTypes.PERC) {
      return
    }
    val typePredicate = builder.mark()
    builder.advanceLexer()

    // After the error, the token that stands in place of `checks` is consumed anyway.
    if (builder.tokenType !== JSTokenTypes.IDENTIFIER || builder.tokenText != "checks") {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.checks"))
    }
    builder.advanceLexer()

    // An optional argument, as in `%checks(expr)`.
    if (builder.tokenType === JSTokenTypes.LPAR) {
      parser.expressionParser.parseParenthesizedExpression()
    }
    typePredicate.done(FlowJSElementTypes.TYPE_PREDICATE)
  }

  override fun parseTypeOfInnerExpression(): Boolean {
    // In `typeof (x)`, the parentheses become a PARENTHESIZED_EXPRESSION. A missing `)` is
    // reported, but the node is still made.
    if (builder.tokenType === JSTokenTypes.LPAR) {
      val marker = builder.mark()
      builder.advanceLexer()
      if (!super.parseTypeOfInnerExpression()) {
        // When the inner parse fails, the `(` stays consumed and no node is left.
        marker.drop()
        return false
      }
      if (builder.tokenType !== JSTokenTypes.RPAR) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.rparen"))
      }
      else {
        builder.advanceLexer()
      }
      marker.done(JSElementTypes.PARENTHESIZED_EXPRESSION)
      return true
    }
    return super.parseTypeOfInnerExpression()
  }

  override fun allowSingleTemplateLiteralInType(): Boolean {
    return false
  }

  override fun allowTypeArgumentsTrailingComma(): Boolean {
    return true
  }

  companion object {
    /**
     * Read only through `== true` and `!= true`, so an unset (null) value behaves like false.
     */
    @JvmField
    protected val ARROW_FUNCTION_RETURN_TYPE_KEY: Key<Boolean> = Key.create("js.parser.arrow.function.return.type")

    private val TYPE_MEMBER_MODIFIERS: JSModifiersStructure = JSOrderedModifiersStructure(
      JSModifiersStructureLeaf(JSTokenTypes.STATIC_KEYWORD),
      JSOneOfModifiersStructure(JSTokenTypes.PLUS, JSTokenTypes.MINUS)
    )
  }
}
