/*
 * Extends the TypeScript type parser to accept looser JSDoc type syntax: `||`, `/` and commas as
 * union separators, remapped to `|`; `#`, `-`, `:` and `~` inside qualified names; `module:`
 * paths; standalone `typeof`; `!` suffixes; and `=` on optional object members. Inside argument
 * lists, tuples, object types and parameter lists, commas separate items, so a flag in the
 * builder's user data turns comma-as-union off there. The flag is saved and restored around each
 * such call, so nested constructs keep the outer setting.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.Ref
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

class JSDocTypePsiTypeParser(parser: ES6Parser) : TypeScriptPsiTypeParser<ES6Parser>(parser) {
  companion object {
    /**
     * When this builder flag is true, isAllowedCommaInUnionType returns false.
     */
    private val SKIP_COMMA_IN_UNION = Key.create<Boolean>("reject.comma.in.union")

    @JvmField
    val POSSIBLE_SEPARATORS: TokenSet = TokenSet.create(JSTokenTypes.SHARP, JSTokenTypes.MINUS, JSTokenTypes.COLON, JSTokenTypes.TILDE)

    /**
     * Null (end of input), `)`, `}`, `;` and `|` end a type; this decides whether `typeof`, `!` or
     * a trailing separator stands alone.
     */
    private fun isEndOfType(nextToken: IElementType?): Boolean =
      nextToken == null ||
      nextToken === JSTokenTypes.RPAR ||
      nextToken === JSTokenTypes.RBRACE ||
      nextToken === JSTokenTypes.SEMICOLON ||
      nextToken === JSTokenTypes.OR
  }


  /**
   * Consumes extra dots, so `a..b` parses like `a.b`.
   */
  override fun parseAfterDotInQualifiedTypeNameRest(allowStar: Boolean, marker: Ref<PsiBuilder.Marker>, separator: IElementType): Boolean {
    var type = builder.tokenType
    while (type === JSTokenTypes.DOT) {
      builder.advanceLexer()
      type = builder.tokenType
    }
    return super.parseAfterDotInQualifiedTypeNameRest(allowStar, marker, separator)
  }

  override fun isAcceptableQualifierSeparator(): Boolean = super.isAcceptableQualifierSeparator() || isPossibleQualifierSeparator()

  private fun isPossibleQualifierSeparator(): Boolean = POSSIBLE_SEPARATORS.contains(builder.tokenType)

  /**
   * Only in a union do `||`, `/` and an allowed comma count; this check consumes and remaps
   * nothing.
   */
  override fun isValidSeparator(expectedUnion: Boolean): Boolean {
    if (super.isValidSeparator(expectedUnion)) {
      return true
    }
    val type = builder.tokenType
    return expectedUnion && (type === JSTokenTypes.OROR || type === JSTokenTypes.DIV || isAllowedCommaInUnionType(type))
  }

  override fun canAdvanceSeparator(expectedUnion: Boolean): Boolean {
    if (super.canAdvanceSeparator(expectedUnion)) {
      return true
    }
    val type = builder.tokenType

    // Remapping to OR lets the base parser treat the token as `|`, so `string||number` becomes a
    // two-member union.
    if (expectedUnion && (type === JSTokenTypes.OROR || type === JSTokenTypes.DIV || isAllowedCommaInUnionType(type))) {
      builder.remapCurrentToken(JSTokenTypes.OR)
      return true
    }
    return false
  }

  // A comma acts as a union separator unless disabled or followed by "optional"
  private fun isAllowedCommaInUnionType(type: IElementType?): Boolean {
    if (type === JSTokenTypes.COMMA && builder.getUserData(SKIP_COMMA_IN_UNION) != true) {
      // The mark is always rolled back, so peeking leaves the position unchanged; `string,
      // optional` is therefore not a union.
      val marker = builder.mark()

      builder.advanceLexer()

      val isOptional = "optional" == builder.tokenText

      marker.rollbackTo()

      return !isOptional
    }
    return false
  }

  override fun tryParseObjectMemberType(): Boolean {
    val result = super.tryParseObjectMemberType()
    if (result) {
      val type = builder.tokenType
      // A trailing `=`, as in `{a: number=}`, becomes the `?` token and is consumed; a trailing
      // `?` is consumed.
      if (type === JSTokenTypes.EQ) {
        builder.remapCurrentToken(JSTokenTypes.QUEST)
        builder.advanceLexer()
      }
      else if (type === JSTokenTypes.QUEST) {
        builder.advanceLexer()
      }
    }
    return result
  }

  override fun parseTypeMemberPropertyName() {
    // `[name]` is accepted as a property name by consuming its three tokens without a marker.
    if (builder.tokenType === JSTokenTypes.LBRACKET &&
        isIdentifierToken(builder.lookAhead(1)) &&
        builder.lookAhead(2) === JSTokenTypes.RBRACKET) {
      builder.advanceLexer()
      builder.advanceLexer()
      builder.advanceLexer()
    }
    else {
      super.parseTypeMemberPropertyName()
    }
  }

  override fun parseDistinctTypeNoSuffix(functionTypeAllowed: Boolean): Boolean {
    val type = builder.tokenType

    // `module:a/b.c` is one type node: path tokens are consumed until isValidModulePartName fails.
    if (type === JSTokenTypes.MODULE_KEYWORD && builder.lookAhead(1) === JSTokenTypes.COLON) {
      val mark = builder.mark()
      builder.advanceLexer()
      builder.advanceLexer()
      while (isValidModulePartName()) {
        builder.advanceLexer()
      }
      mark.done(singleTypeElementType)
      return true
    }

    // A leading `#`, `.` or `~` before an identifier, e.g. `~inner`, is consumed and the rest
    // parsed as a qualified name.
    if ((type === JSTokenTypes.SHARP || type === JSTokenTypes.DOT || type === JSTokenTypes.TILDE) &&
        isIdentifierToken(builder.lookAhead(1))) {
      val mark = builder.mark()
      builder.advanceLexer()
      parseQualifiedTypeName()
      mark.done(singleTypeElementType)
      return true
    }

    // After remapping, `type` still holds THIS_KEYWORD, so the typeof check fails and the base
    // parser reads `this` as a type name.
    if (type === JSTokenTypes.THIS_KEYWORD) {
      builder.remapCurrentToken(JSTokenTypes.IDENTIFIER)
    }

    if (type === JSTokenTypes.TYPEOF_KEYWORD) {
      val lookup = builder.lookAhead(1)
      // Bare `typeof` before an end-of-type token is a type by itself; `typeof Foo.bar` takes the
      // qualified-name branch.
      if (isEndOfType(lookup)) {
        val mark = builder.mark()
        builder.advanceLexer()
        mark.done(singleTypeElementType)
        return true
      }

      if (isIdentifierToken(lookup)) {
        val mark = builder.mark()
        builder.advanceLexer()
        parseQualifiedTypeName()
        mark.done(singleTypeElementType)
        return true
      }
    }

    return super.parseDistinctTypeNoSuffix(functionTypeAllowed)
  }

  override fun parseAfterDotInQualifiedTypeNameRest(allowStar: Boolean,
                                                    tokenType: IElementType?,
                                                    separator: IElementType): Boolean {
    if (tokenType === JSTokenTypes.STRING_LITERAL) {
      builder.advanceLexer()
      return false
    }
    // A trailing `#` or `.`, as in `Foo#)`, ends the name without consuming more tokens.
    if ((separator === JSTokenTypes.SHARP || separator === JSTokenTypes.DOT) && isEndOfType(builder.tokenType)) {
      return true
    }
    return super.parseAfterDotInQualifiedTypeNameRest(allowStar, tokenType, separator)
  }

  private fun isValidModulePartName(): Boolean {
    val type = builder.tokenType
    return isIdentifierToken(type) || type === JSTokenTypes.DIV || type === JSTokenTypes.DOT || type === JSTokenTypes.STRING_LITERAL ||
           isPossibleQualifierSeparator()
  }

  /**
   * This getter and the two like it swap in JSDoc element types, so the resulting nodes differ
   * from TypeScript nodes.
   */
  override fun getTupleTypeElementType(): IElementType = BasicTypeScriptStubElementTypes.JSDOC_TUPLE_TYPE

  override fun parseSuffixType(typeMarker: PsiBuilder.Marker, operatorMarker: PsiBuilder.Marker?): Boolean {
    // The "!" suffix is only checked when there is no type operator.
    val marker = if (operatorMarker == null) parseJSDocDecoratedTypeFromSuffix(typeMarker) else typeMarker
    return super.parseSuffixType(marker, operatorMarker)
  }

  private fun parseJSDocDecoratedTypeFromSuffix(typeMarker: PsiBuilder.Marker): PsiBuilder.Marker {
    val type = builder.tokenType
    // `!` counts as a suffix only before an end-of-type token, e.g. `Foo!`; the node is closed as
    // decorated, and the new preceding marker lets the base suffix parsing wrap it.
    if (type === JSTokenTypes.EXCL) {
      if (isEndOfType(builder.lookAhead(1))) {
        builder.advanceLexer()
        typeMarker.done(BasicTypeScriptStubElementTypes.JSDOC_DECORATED_TYPE)
        return typeMarker.precede()
      }
    }
    return typeMarker
  }

  /**
   * These five constructs separate items with commas, so comma-as-union is off while they run.
   */
  override fun parseJSDocFunctionType(): Boolean = disableCommaInUnion { super.parseJSDocFunctionType() }

  override fun parseFunctionParameterList(): Boolean = disableCommaInUnion { super.parseFunctionParameterList() }

  override fun doParseTupleType(): Boolean = disableCommaInUnion { super.doParseTupleType() }

  override fun parseObjectType(): Boolean = disableCommaInUnion { super.parseObjectType() }

  override fun tryParseTypeArgumentList(revert: Boolean, allowNewLine: Boolean, isExpression: Boolean): Boolean =
    disableCommaInUnion { super.tryParseTypeArgumentList(revert, allowNewLine, isExpression) }

  /**
   * The previous value is restored in finally, so nested calls and exceptions keep the outer
   * setting; checked exceptions are wrapped in RuntimeException.
   */
  private fun disableCommaInUnion(run: () -> Boolean): Boolean {
    val old = builder.getUserData(SKIP_COMMA_IN_UNION)
    builder.putUserData(SKIP_COMMA_IN_UNION, true)
    try {
      return run()
    }
    catch (e: RuntimeException) {
      throw e
    }
    catch (e: Exception) {
      throw RuntimeException(e)
    }
    finally {
      builder.putUserData(SKIP_COMMA_IN_UNION, old)
    }
  }

  override fun getSingleTypeElementType(): IElementType = BasicTypeScriptStubElementTypes.JSDOC_SINGLE_TYPE

  override fun isDefinitelyFunctionToken(elementTypeAfterIdentifier: IElementType?): Boolean {
    // A comma after an identifier marks a function only when it cannot be a union separator: under
    // the flag, or before `optional`.
    if (elementTypeAfterIdentifier === JSTokenTypes.COMMA) {
      return !isAllowedCommaInUnionType(elementTypeAfterIdentifier)
    }
    return super.isDefinitelyFunctionToken(elementTypeAfterIdentifier)
  }

  override fun getPropertySignatureElementType(): IElementType = BasicTypeScriptStubElementTypes.JSDOC_PROPERTY_SIGNATURE
}
