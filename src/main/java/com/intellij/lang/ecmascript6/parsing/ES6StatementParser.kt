/*
 * Extends the base statement parser with ES6-era syntax: enum declarations, import and export
 * statements, class members (static blocks, methods and fields), `for await` loop headers,
 * extends-list members and decorator declarations. Each routine works on the shared PsiBuilder,
 * opening markers and finishing them with done or drop once the construct's extent is known. Class
 * members go through a chain of calls. parseClassMember reads the modifiers,
 * parseStandardClassMember checks for a name, and parseNamedClassMember chooses
 * parseMemberFunction or parseMemberVariable. The parsing context is updated from the modifier
 * results before the member is parsed and restored afterwards.
 */
package com.intellij.lang.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.WhitespacesBinders
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.parsing.ExpressionParser
import com.intellij.lang.javascript.parsing.FunctionParser
import com.intellij.lang.javascript.parsing.JSParsingContextUtil
import com.intellij.lang.javascript.parsing.JavaScriptParserBase
import com.intellij.lang.javascript.parsing.StatementParser
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure.JSModifiersParseResult
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructureLeaf
import com.intellij.lang.javascript.parsing.modifiers.JSOneOfModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSOrderedModifiersStructure
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.psi.tree.IElementType
import java.util.EnumSet
import java.util.function.Predicate

open class ES6StatementParser<P: ES6Parser>(parser: P) : StatementParser<P>(parser) {
  override fun parseDialectSpecificSourceElements(marker: PsiBuilder.Marker): Boolean {
    // An enum reuses the marker the caller already opened; returning false for any other token
    // leaves the element to the base class.
    if (builder.tokenType === JSTokenTypes.ENUM_KEYWORD) {
      parseEnumNoMarker(marker)
      return true
    }

    return false
  }

  @Deprecated("Use `parseStatement()` instead.", ReplaceWith("parseStatement"))
  fun parseSourceElement() {
    parseStatement()
  }

  override fun parseStatement() {
    val tokenType = builder.tokenType

    if (tokenType === JSTokenTypes.ENUM_KEYWORD) {
      parseEnumNoMarker(startAttributeListOwner())
      return
    }
    else if (tokenType === JSTokenTypes.IMPORT_KEYWORD && builder.lookAhead(1) !== JSTokenTypes.LPAR && builder.lookAhead(1) !== JSTokenTypes.DOT) {
      parseES6ImportStatement()
      return
    }
    else if (tokenType === JSTokenTypes.EXPORT_KEYWORD && tryParseES6ExportStatement()) {
      return
    }

    super.parseStatement()
  }

  /**
   * The caller owns the marker, and it is finished as TYPESCRIPT_ENUM on every exit. A missing
   * name is reported but parsing goes on if '{' follows, so `enum {A}` still gets its fields.
   */
  protected fun parseEnumNoMarker(marker: PsiBuilder.Marker) {
    LOG.assertTrue(builder.tokenType === JSTokenTypes.ENUM_KEYWORD)
    builder.advanceLexer() // enum

    if (isIdentifierToken(builder.tokenType)) {
      builder.advanceLexer()
    }
    else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"))
      // Without a name or a brace there is no body to parse, so the enum is closed at once.
      if (builder.tokenType !== JSTokenTypes.LBRACE) {
        marker.done(BasicJavaScriptStubElementTypes.TYPESCRIPT_ENUM)
        return
      }
    }

    if (!checkMatches(builder, JSTokenTypes.LBRACE, "javascript.parser.message.expected.lbrace")) {
      marker.done(BasicJavaScriptStubElementTypes.TYPESCRIPT_ENUM)
      return
    }

    // One marker groups all fields into a single ENUM_FIELD_STATEMENT; it is dropped when no field
    // was parsed, as in `enum E {}`.
    val varStatement = builder.mark()
    var isDeclarationEmpty = true
    while (!builder.eof()) {
      if (builder.tokenType === JSTokenTypes.RBRACE) break

      // A token that cannot start a name is reported, and exactly one token is skipped before the
      // loop stops, so the loop never resynchronises past it.
      if (!isPropertyNameStart(builder.tokenType)) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.property.name"))
        builder.advanceLexer() // hopefully ',', let's make a dangling comma happy
        break
      }

      val variable = builder.mark()
      parser.expressionParser.parsePropertyName()

      if (builder.tokenType === JSTokenTypes.EQ) {
        parseVariableInitializer(false)
      }

      variable.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_ENUM_FIELD)
      // The left binder pulls a preceding doc comment into the field so that documentation stays
      // attached to it.
      variable.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)

      isDeclarationEmpty = false
      // The loop continues only after a comma. `A = 1, B }` yields two fields, and `A, }` breaks
      // on the brace after the comma has been consumed.
      if (builder.tokenType !== JSTokenTypes.COMMA) break
      builder.advanceLexer()
    }

    if (isDeclarationEmpty)
      varStatement.drop()
    else {
      varStatement.done(BasicTypeScriptStubElementTypes.ENUM_FIELD_STATEMENT)
      // End-of-line comments after the last field are bound to the statement rather than left
      // outside it.
      varStatement.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.trailingCommentsBinder(JSTokenTypes.END_OF_LINE_COMMENTS))
    }

    // At most one leftover comma is consumed, so the closing-brace check that follows is not
    // confused by it.
    if (builder.tokenType === JSTokenTypes.COMMA)
      builder.advanceLexer()// dangling comma here

    // A missing '}' is only reported; the enum node is still completed below.
    checkMatches(builder, JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace")

    marker.done(BasicJavaScriptStubElementTypes.TYPESCRIPT_ENUM)
    marker.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)
  }

  override fun parseClassMember() {
    // Static blocks are tried before the member marker is opened because parseStaticBlock creates
    // its own markers.
    if (parseStaticBlock()) return

    val classMember = builder.mark()
    val classMemberOffset = builder.currentOffset

    // A lone ';' in a class body becomes an empty statement instead of a member, so the member
    // marker is discarded.
    if (builder.tokenType === JSTokenTypes.SEMICOLON) {
      classMember.drop()
      parseEmptyStatement()
      return
    }

    val modifiersParseResults = parseClassMemberModifiers()
    // The context derived from the modifiers is restored right after this member, so it does not
    // carry over to the next member.
    val savedContext = JSParsingContextUtil.saveAndUpdateParsingContext(modifiersParseResults, builder)
    parseStandardClassMember(classMember, modifiersParseResults)
    JSParsingContextUtil.restoreParsingContext(savedContext, builder)

    // Every path through this method must consume at least one token; the assertion catches a
    // member parse that made no progress.
    assert(builder.currentOffset > classMemberOffset)
  }

  protected fun parseStandardClassMember(classMember: PsiBuilder.Marker, modifiersParseResults: EnumSet<JSModifiersParseResult>) {
    if (parser.expressionParser.isPropertyNameStart(builder.tokenType)) {
      parseNamedClassMember(classMember, modifiersParseResults)
    }
    else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.statement"))
      // If the modifier parse already advanced the lexer, progress is assured; otherwise one token
      // is skipped so the same token is not re-read.
      if (!modifiersParseResults.contains(JSModifiersParseResult.LEXER_ADVANCED)) {
        builder.advanceLexer()
      }
      classMember.drop()
    }
  }

  protected open fun parseClassMemberModifiers(): EnumSet<JSModifiersParseResult> {
    return parser.parseModifiers(CLASS_MEMBER_MODIFIERS_STRUCTURE, false, IS_MEMBER_NAME_START)
  }

  protected fun parseStaticBlock(): Boolean{
    if (builder.tokenType === JSTokenTypes.STATIC_KEYWORD && builder.lookAhead(1) === JSTokenTypes.LBRACE) {
      val marker = builder.mark()

      // attribute list holding only the static keyword
      val attributeList = builder.mark()
      builder.advanceLexer() // static
      attributeList.done(parser.functionParser.attributeListElementType)

      parseBlock()
      marker.done(BasicJavaScriptStubElementTypes.STATIC_BLOCK)
      return true
    }
    return false
  }

  protected fun parseNamedClassMember(classMember: PsiBuilder.Marker, modifiersParseResults: EnumSet<JSModifiersParseResult>) {
    // lookahead holds the token after the first name token, because a following '(' or '<' marks a
    // method.
    var lookahead = builder.lookAhead(1)
    val mark = builder.mark()
    var skipName = false
    val nextToken = builder.tokenType

    // When async, '*' or get/set was seen and a name-like token follows, the member is forced to
    // be a method even without '(' next, for example `get [k]` or `*gen`.
    val shouldBeFunc = (nextToken === JSTokenTypes.LBRACKET
                        || isIdentifierToken(nextToken)
                        || JSKeywordSets.PROPERTY_NAMES.contains(nextToken)
                        || JSTokenTypes.LITERALS.contains(nextToken)
                       ) && (modifiersParseResults.contains(JSModifiersParseResult.ASYNC_FOUND)
                             || modifiersParseResults.contains(JSModifiersParseResult.MULT_FOUND)
                             || modifiersParseResults.contains(JSModifiersParseResult.GET_SET_FOUND)
                            )
    // A computed name `[expr]` is parsed here, and lookahead becomes the token after ']'. `[k]()
    // {}` then sees LPAR and is parsed as a method whose name is not read again.
    if (nextToken === JSTokenTypes.LBRACKET) {
      parseMemberPropertyWithBrackets()
      skipName = true
      lookahead = builder.tokenType
    }
    // For a method the inner marker is discarded and classMember becomes the function node. For a
    // field the inner marker becomes the FIELD nested inside the FIELD_STATEMENT.
    if (isPossibleMemberFunctionStart(lookahead) || shouldBeFunc) {
      mark.drop()
      val savedContext = JSParsingContextUtil.saveAndUpdateParsingContext(modifiersParseResults, builder)
      parseMemberFunction(classMember, skipName)
      JSParsingContextUtil.restoreParsingContext(savedContext, builder)
    }
    else {
      parseMemberVariable(mark, classMember, skipName)
    }
  }

  /**
   * Element type used for the outer node of a class field; parseMemberVariable applies it to
   * classMember.
   */
  protected val fieldStatementElementType: IElementType
    get() = BasicJavaScriptStubElementTypes.FIELD_STATEMENT

  protected open fun parseMemberPropertyWithBrackets() {
    parser.expressionParser.parsePropertyName()
  }

  /**
   * `name(` or `name<` starts a method, the latter covering generic methods such as `foo<T>()`.
   */
  protected open fun isPossibleMemberFunctionStart(lookahead: IElementType?): Boolean {
    return JSTokenTypes.LPAR === lookahead || JSTokenTypes.LT === lookahead
  }

  /**
   * The steps run in this order: name, optional type parameters, parameter list, optional return
   * type, then either a body or the suffix check, and finally a semicolon check.
   */
  protected fun parseMemberFunction(classMember: PsiBuilder.Marker, skipName: Boolean) {
    if (!skipName) {
      parseMemberFunctionName()
    }

    val functionParser = parser.functionParser
    parser.typeParser.tryParseTypeParameterList()
    functionParser.parseParameterList(false)

    parser.typeParser.tryParseType()
    if (builder.tokenType === JSTokenTypes.LBRACE) {
      parser.statementParser.parseFunctionBody()
    }
    else {
      // With no body the default requires ';', which gives body-less signatures their error
      // message.
      checkMemberFunctionSuffix()
    }
    checkForSemicolon()

    classMember.done(functionParser.functionDeclarationElementType)
    classMember.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)
  }

  protected open fun parseMemberFunctionName(): Boolean {
    // parseMemberFunction ignores the result, so a missing name only adds an error and parsing of
    // the parameters continues.
    if (!parser.functionParser.parseFunctionName(true, FunctionParser.Context.PROPERTY)) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.function.name"))
      return false
    }

    return true
  }

  protected open fun checkMemberFunctionSuffix() {
    checkMatches(builder, JSTokenTypes.SEMICOLON, "javascript.parser.message.expected.lbrace.or.semicolon")
  }

  override fun isPossibleStartStatementModifier(token: IElementType?): Boolean {
    // `async` counts as a statement modifier only when `function` follows directly; any other use
    // is left to expression parsing.
    if (token === JSTokenTypes.ASYNC_KEYWORD) {
      return builder.lookAhead(1) === JSTokenTypes.FUNCTION_KEYWORD
    }
    return super.isPossibleStartStatementModifier(token)
  }

  /**
   * Element type for the inner field node; it is open, unlike fieldStatementElementType.
   */
  open val fieldElementType: IElementType
    get() = BasicJavaScriptStubElementTypes.FIELD

  /**
   * The order is name, optional type, optional initializer. The inner marker is finished as the
   * field before the semicolon is forced, so the ';' belongs only to the outer statement. `x:
   * number = 1;` yields a FIELD inside a FIELD_STATEMENT.
   */
  protected fun parseMemberVariable(variable: PsiBuilder.Marker, classMember: PsiBuilder.Marker, skipName: Boolean) {
    if (!skipName) {
      parseMemberVariableName()
    }

    parser.typeParser.tryParseType()

    if (builder.tokenType === JSTokenTypes.EQ) parseVariableInitializer(true)

    variable.done(fieldElementType)
    variable.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)

    forceCheckForSemicolon()
    classMember.done(fieldStatementElementType)
    classMember.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)
  }

  protected open fun parseMemberVariableName() {
    parser.expressionParser.parsePropertyName()
  }

  /**
   * Parses one entry of an extends or implements list and attaches type arguments such as `<T>` on
   * success. On failure the marker is dropped and false is returned.
   */
  override fun parseReferenceListMember(): Boolean {
    val refMember = builder.mark()
    val expressionParser = parser.expressionParser

    val result = expressionParser.parseLeftHandSideExpression(EnumSet.of(ExpressionParser.ParseLeftHandSideExpressionOptions.IS_IN_EXTENDS_OR_IMPLEMENTS_LIST))

    if (result) {
      parser.typeParser.tryParseTypeArgumentList(false, true, true)
      refMember.done(BasicJavaScriptStubElementTypes.EXTENDS_LIST_MEMBER)
    }
    else
      refMember.drop()

    return result
  }

  override fun parseForLoopHeader(): Boolean {
    LOG.assertTrue(builder.tokenType === JSTokenTypes.FOR_KEYWORD)

    // In `for await (...)` both keywords are consumed here and the condition is parsed directly;
    // otherwise the base header parsing is used.
    if (builder.lookAhead(1) === JSTokenTypes.AWAIT_KEYWORD) {
      builder.advanceLexer() // for
      builder.advanceLexer() // await
      return parseForLoopHeaderCondition()
    }

    return super.parseForLoopHeader()
  }

  protected override fun parseES6DecoratorDeclaration(decoratorMark: PsiBuilder.Marker) {
    LOG.assertTrue(JSTokenTypes.DECORATOR_KEYWORD === builder.tokenType)
    builder.advanceLexer() // decorator
    if (builder.tokenType !== JSTokenTypes.AT) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.at"))
      decoratorMark.drop()
      return
    }

    val methodsMustBeEmpty = builder.getUserData(FunctionParser.methodsEmptinessKey)
    builder.advanceLexer() // @
    if (!parser.functionParser.parseFunctionName(false, FunctionParser.Context.SOURCE_ELEMENT)) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"))
      val type = builder.tokenType
      // After a missing name, parsing continues only if the next token is '{' or '(', or ';' when
      // empty methods are allowed; otherwise the declaration is abandoned.
      if (type !== JSTokenTypes.LBRACE && type !== JSTokenTypes.LPAR && (methodsMustBeEmpty == null || type !== JSTokenTypes.SEMICOLON)) {
        decoratorMark.drop()
        return
      }
    }

    parser.typeParser.tryParseTypeParameterList()
    if (builder.tokenType === JSTokenTypes.LPAR) {
      parser.functionParser.parseParameterList(false)
    }

    if (builder.tokenType !== JSTokenTypes.LBRACE) {
      if (methodsMustBeEmpty != null) {
        if (builder.tokenType === JSTokenTypes.SEMICOLON) builder.advanceLexer()
        decoratorMark.done(BasicJavaScriptStubElementTypes.ES6_DECORATOR_DECLARATION)
        return
      }

      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.lbrace"))
      decoratorMark.drop()
      return
    }

    builder.advanceLexer() // {
    parser.functionParser.tryParseES7Decorators()
    // A missing '}' is reported, but the declaration is still finished as
    // ES6_DECORATOR_DECLARATION.
    if (builder.tokenType !== JSTokenTypes.RBRACE) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.rbrace"))
    }
    else
      builder.advanceLexer()
    decoratorMark.done(BasicJavaScriptStubElementTypes.ES6_DECORATOR_DECLARATION)
  }

  companion object {
    /**
     * The modifier groups are listed in order: accessibility, static/async twice, accessor,
     * get/set and then '*'. static and async each appear in two consecutive one-of groups, so
     * either of them can come first.
     */
    private val CLASS_MEMBER_MODIFIERS_STRUCTURE: JSModifiersStructure = JSOrderedModifiersStructure(
      JSOneOfModifiersStructure(
        JSTokenTypes.PRIVATE_KEYWORD,
        JSTokenTypes.PUBLIC_KEYWORD
      ),
      JSOneOfModifiersStructure(
        JSTokenTypes.STATIC_KEYWORD,
        JSTokenTypes.ASYNC_KEYWORD
      ),
      JSOneOfModifiersStructure(
        JSTokenTypes.ASYNC_KEYWORD,
        JSTokenTypes.STATIC_KEYWORD
      ),
      JSModifiersStructureLeaf(JSTokenTypes.ACCESSOR_KEYWORD),
      JSOneOfModifiersStructure(
        JSTokenTypes.GET_KEYWORD,
        JSTokenTypes.SET_KEYWORD
      ),
      JSModifiersStructureLeaf(JSTokenTypes.MULT)
    )

    /**
     * Passed to parseModifiers as the test for a token that can begin a member name: a
     * property-name keyword, '*' or '['.
     */
    private val IS_MEMBER_NAME_START: Predicate<PsiBuilder> =
      Predicate p@{ psiBuilder: PsiBuilder ->
        val t = psiBuilder.tokenType
        return@p JSKeywordSets.PROPERTY_NAMES.contains(t) ||
                 t === JSTokenTypes.MULT ||
                 t === JSTokenTypes.LBRACKET
      }

    @JvmStatic
    protected fun isPropertyNameStart(t: IElementType?): Boolean {
      return JSKeywordSets.IDENTIFIER_NAMES.contains(t)
             || t === JSTokenTypes.STRING_LITERAL
             || t === JSTokenTypes.NUMERIC_LITERAL
             || t === JSTokenTypes.LBRACKET
    }
  }
}
