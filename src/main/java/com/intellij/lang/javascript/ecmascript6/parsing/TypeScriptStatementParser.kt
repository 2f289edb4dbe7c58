/*
 * Extends the ES6 statement parser with TypeScript syntax: import-equals declarations, `export =`,
 * `export as namespace`, module/namespace/global blocks, type aliases, interfaces and TypeScript
 * class-member forms, with all other input left to the superclass. Each recognizer first peeks
 * with lookAhead, so a keyword used as a plain identifier falls through untouched. It then opens
 * or receives a PsiBuilder marker, advances the lexer and closes the marker with a TypeScript
 * element type, or drops it when the required name is missing. Module parsing sets the builder's
 * method-emptiness user data for its body and restores the caller's value afterwards. The
 * companion's type-alias and interface helpers take the builder and parser as arguments instead of
 * using instance state.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiBuilder.Marker
import com.intellij.lang.WhitespacesBinders
import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.ecmascript6.parsing.ES6StatementParser
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.parsing.FunctionParser
import com.intellij.lang.javascript.parsing.FunctionParser.MethodEmptiness
import com.intellij.lang.javascript.parsing.JavaScriptParserBase
import com.intellij.lang.javascript.parsing.StatementParser
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.psi.tree.IElementType
import com.intellij.util.SmartList
import java.util.EnumSet
import java.util.function.Predicate

open class TypeScriptStatementParser(parser: TypeScriptParser) : ES6StatementParser<TypeScriptParser>(parser) {
  /**
   * The checks run in a fixed order and each one returns once it handles the statement. `import(`
   * and `import.` are excluded so that dynamic import and `import.meta` reach the expression
   * parser through super. An `export` that tryParseES6ExportStatement rejects also falls through
   * to the later checks.
   */
  override fun parseStatement() {
    val firstToken: IElementType? = builder.getTokenType()
    val lookahead = builder.lookAhead(1)
    if (firstToken === JSTokenTypes.IMPORT_KEYWORD &&
        builder.lookAhead(1) !== JSTokenTypes.LPAR &&
        builder.lookAhead(1) !== JSTokenTypes.DOT) {
      parseES6ImportStatement()
      return
    }
    if (firstToken === JSTokenTypes.EXPORT_KEYWORD) {
      if (tryParseES6ExportStatement()) {
        return
      }
    }
    // A MODULES keyword starts a module only when a name or string literal follows it, and
    // `global` only when `{` follows it. So `global.x = 1` sees a DOT after `global` and goes to
    // super as an ordinary statement.
    if (JSKeywordSets.MODULES.contains(firstToken) && (isIdentifierToken(lookahead) || JSTokenTypes.STRING_LITERALS.contains(lookahead))
        || firstToken === JSTokenTypes.GLOBAL_KEYWORD &&
        lookahead === JSTokenTypes.LBRACE) {
      parseModuleNoMarker(startAttributeListOwner())
      return
    }

    // `type Foo` starts an alias, but `type = 3` or `type.x` fall through, so `type` still works
    // as a variable name.
    if (firstToken === JSTokenTypes.TYPE_KEYWORD && isIdentifierToken(lookahead)) {
      parseTypeAlias(startAttributeListOwner())
      return
    }
    
    if (firstToken === JSTokenTypes.INTERFACE_KEYWORD && isIdentifierToken(lookahead)) {
      parseInterfaceNoMarker(startAttributeListOwner())
      return
    }

    super.parseStatement()
  }

  /**
   * Only the `type` keyword marks an export as type-only; the same rule applies to imports below.
   */
  override fun shouldParseTypeExports(type: IElementType?): Boolean {
    return (type === JSTokenTypes.TYPE_KEYWORD)
  }

  override fun shouldParseTypeImports(type: IElementType?): Boolean {
    return (type === JSTokenTypes.TYPE_KEYWORD)
  }

  private fun parseTypeAlias(marker: Marker) {
    parseTypeAlias(marker, builder, parser)
  }

  /**
   * The import-equals form gets its own node type; every other import uses the ES6 grammar.
   */
  override fun parseES6ImportStatement() {
    if (isImportStatement()) {
      parseImportStatementNoMarker(startAttributeListOwner())
      return
    }
    super.parseES6ImportStatement()
  }

  /**
   * Peeks without consuming anything. `import type A = require("m")` gives offset 2, then A is an
   * identifier followed by `=`, so the result is true. In `import type = X`, the token after
   * `type` is `=`, so offset stays 1 and `type` itself is tested as the name. `import {a} from
   * "m"` fails because `{` is not an identifier.
   */
  private fun isImportStatement(): Boolean {
    var offset = 1
    if (builder.lookAhead(offset) === JSTokenTypes.TYPE_KEYWORD && builder.lookAhead(offset + 1) !== JSTokenTypes.EQ) offset++
    return (isIdentifierToken(builder.lookAhead(offset)) &&
            builder.lookAhead(offset + 1) === JSTokenTypes.EQ)
  }


  /**
   * `export =` and `export as` are decided from the token after `export`. The global-export parser
   * gets a marker opened at `export`, because it consumes both keywords itself.
   */
  override fun tryParseES6ExportStatement(): Boolean {
    val lookAhead = builder.lookAhead(1)
    if (lookAhead === JSTokenTypes.EQ) {
      parseExportAssignment()
      return true
    }
    if (lookAhead === JSTokenTypes.AS_KEYWORD) {
      parseGlobalModuleExportNoMarker(builder.mark())
      return true
    }
    return super.tryParseES6ExportStatement()
  }

  /**
   * The caller's MethodEmptiness is saved here and restored in finally, so the early return after
   * a bad name restores it too. markerBeforeKeyword sits just before the keyword as an anchor for
   * the extra markers a dotted name needs, and it is dropped on every path.
   */
  private fun parseModuleNoMarker(marker: Marker) {
    val methodsMustBeEmpty: MethodEmptiness? = builder.getUserData(FunctionParser.methodsEmptinessKey)
    try {
      builder.putUserData(FunctionParser.methodsEmptinessKey, MethodEmptiness.POSSIBLY)

      val markerBeforeKeyword = builder.mark()
      val type = builder.getTokenType()

      val isGlobalModule = (type === JSTokenTypes.GLOBAL_KEYWORD)
      LOG.assertTrue(isGlobalModule || JSKeywordSets.MODULES.contains(type))
      builder.advanceLexer()

      // modules starts with the caller's marker; parseInternalModuleName appends one marker per
      // dot in the name.
      val modules = SmartList<Marker>(marker)
      var external = false
      if (!isGlobalModule) {
        if (JSTokenTypes.STRING_LITERALS.contains(builder.getTokenType())) {
          parser.buildTokenElement(BasicJavaScriptStubElementTypes.LITERAL_EXPRESSION)
          external = true
        }
        else if (!parseInternalModuleName(marker, markerBeforeKeyword, modules)) {
          // parseInternalModuleName has already reported the error and dropped the outer marker,
          // so only the anchor is left to drop.
          markerBeforeKeyword.drop()
          return
        }
      }
      markerBeforeKeyword.drop()

      // A global module or a named namespace always parses a block. A string-named module, as in
      // `declare module "m";`, may omit the block, and then a semicolon is required instead.
      val nextLBrace = builder.getTokenType() === JSTokenTypes.LBRACE
      if (!external || nextLBrace) {
        parseBlockAndAttachStatementsDirectly()
      }
      if (external && !nextLBrace) {
        parser.statementParser.forceCheckForSemicolon()
      }

      // Each marker appended by precede nests inside the earlier ones, so they must be closed from
      // the end of the list backwards. For `namespace A.B.C {}`, the list holds three markers: the
      // last becomes TYPESCRIPT_MODULE, and the other two, including the caller's, become
      // IMPLICIT_MODULE. A name without dots yields a single TYPESCRIPT_MODULE.
      modules.get(modules.size - 1).done(BasicJavaScriptStubElementTypes.TYPESCRIPT_MODULE)
      var i = modules.size - 2
      while (i >= 0) {
        modules.get(i).done(BasicTypeScriptStubElementTypes.IMPLICIT_MODULE)
        i--
      }

      val topmost = modules.get(0)
      topmost.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)
    }
    finally {
      builder.putUserData(FunctionParser.methodsEmptinessKey, methodsMustBeEmpty)
    }
  }

  /**
   * Returns false only when the first segment is not an identifier, and in that case drops the
   * caller's marker. For `A.B.C`, each dot closes expr as a REFERENCE_EXPRESSION over the prefix
   * read so far (first `A`, then `A.B`) and reopens a preceding marker. The final open expr,
   * covering the whole name, is dropped. A failed segment after a dot stops the loop but still
   * returns true.
   */
  private fun parseInternalModuleName(marker: Marker, markerBeforeKeyword: Marker, modules: SmartList<Marker>): Boolean {
    if (!isIdentifierToken(builder.getTokenType())) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"))
      marker.drop()
      return false
    }
    var expr = builder.mark()
    builder.advanceLexer()
    while (builder.getTokenType() === JSTokenTypes.DOT) {
      expr.done(JSElementTypes.REFERENCE_EXPRESSION)
      expr = expr.precede()
      builder.advanceLexer()

      modules.add(markerBeforeKeyword.precede())
      if (!checkIdentifier()) break
    }
    expr.drop()
    return true
  }

  /**
   * Parses `import [type] Name = require("m");` or `import Name = A.B.C;`. `type` is skipped under
   * the same rule isImportStatement uses. A missing name drops the node, while a later error still
   * closes it as TYPESCRIPT_IMPORT_STATEMENT.
   */
  private fun parseImportStatementNoMarker(marker: Marker) {
    LOG.assertTrue(builder.getTokenType() === JSTokenTypes.IMPORT_KEYWORD)
    builder.advanceLexer()
    if (builder.getTokenType() === JSTokenTypes.TYPE_KEYWORD && builder.lookAhead(1) !== JSTokenTypes.EQ) builder.advanceLexer()
    if (!isIdentifierToken(builder.getTokenType())) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"))
      marker.drop()
      return
    }

    builder.advanceLexer()
    if (builder.getTokenType() === JSTokenTypes.EQ) {
      builder.advanceLexer()
    }
    else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.equal"))
      marker.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT)
      return
    }

    var referenceMarker = builder.mark()
    // This is captured before checkIdentifier, so the require/module test below looks at the first
    // token of the reference, and the LPAR test looks at the token after it.
    val referenceStartType = builder.getTokenType()

    if (!checkIdentifier()) {
      referenceMarker.drop()
      marker.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT)
      return
    }

    // `require("m")`, or a module keyword followed by `(`, must contain exactly one string literal
    // and a `)` to become an EXTERNAL_MODULE_REFERENCE.
    if ((referenceStartType === JSTokenTypes.REQUIRE_KEYWORD ||
         JSKeywordSets.MODULES.contains(referenceStartType)) &&
         builder.getTokenType() === JSTokenTypes.LPAR) {
      
      builder.advanceLexer()
      if (!checkMatches(builder, JSTokenTypes.STRING_LITERAL, "javascript.parser.message.expected.string.literal")) {
        referenceMarker.drop()
        marker.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT)
        return
      }

      if (!checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen")) {
        referenceMarker.drop()
        marker.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT)
        return
      }
      referenceMarker.done(BasicTypeScriptStubElementTypes.EXTERNAL_MODULE_REFERENCE)
    }
    else {
      // precede is called before done, so the new marker starts where the reference starts.
      // `A.B.C` becomes ENTITY_NAME(ENTITY_NAME(ENTITY_NAME(A).B).C).
      while (builder.getTokenType() === JSTokenTypes.DOT) {
        val precede = referenceMarker.precede()
        referenceMarker.done(BasicTypeScriptStubElementTypes.ENTITY_NAME)
        referenceMarker = precede
        builder.advanceLexer()
        if (!checkIdentifier()) {
          referenceMarker.drop()
          marker.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT)
          return
        }
      }
      referenceMarker.done(BasicTypeScriptStubElementTypes.ENTITY_NAME)
    }

    parser.statementParser.checkForSemicolon()
    marker.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_IMPORT_STATEMENT)
  }

  /**
   * The two keywords are consumed without checks, so callers must have confirmed `export as` by
   * lookahead first. A missing `namespace` still closes the node.
   */
  private fun parseGlobalModuleExportNoMarker(globalExport: Marker) {
    builder.advanceLexer() // export
    builder.advanceLexer() // as

    if (!checkMatches(builder, JSTokenTypes.NAMESPACE_KEYWORD, "javascript.parser.message.expected.namespace")) {
      globalExport.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_GLOBAL_MODULE_EXPORT)
      return
    }

    checkIdentifier()
    checkForSemicolon()

    globalExport.done(BasicTypeScriptStubElementTypes.TYPESCRIPT_GLOBAL_MODULE_EXPORT)
  }

  /**
   * Unlike the other helpers, this one opens its own marker, at `export`, and the right-hand side
   * is a full assignment expression.
   */
  private fun parseExportAssignment() {
    val exportAssignment = builder.mark()
    assert(builder.getTokenType() === JSTokenTypes.EXPORT_KEYWORD)
    builder.advanceLexer()
    assert(builder.getTokenType() === JSTokenTypes.EQ)
    builder.advanceLexer()
    parser.expressionParser.parseAssignmentExpression(false)
    parser.statementParser.checkForSemicolon()
    exportAssignment.done(BasicTypeScriptStubElementTypes.EXPORT_ASSIGNMENT)
  }

  /**
   * The marker comes from the caller. Here the current token alone chooses the parser, without the
   * lookahead guards that parseStatement applies. For example, any `import` goes to the
   * import-equals parser.
   */
  override fun parseDialectSpecificSourceElements(marker: Marker): Boolean {
    val tokenType = builder.getTokenType()
    if (JSKeywordSets.MODULES_AND_GLOBAL_KEYWORDS.contains(tokenType)) {
      parseModuleNoMarker(marker)
      return true
    }
    else if (isGlobalModuleExport) {
      parseGlobalModuleExportNoMarker(marker)
      return true
    }
    else if (tokenType === JSTokenTypes.IMPORT_KEYWORD) {
      parseImportStatementNoMarker(marker)
      return true
    }
    else if (tokenType === JSTokenTypes.TYPE_KEYWORD) {
      parseTypeAlias(marker)
      return true
    }
    return super.parseDialectSpecificSourceElements(marker)
  }

  /**
   * A peek that consumes nothing; it is true only for `export` followed directly by `as`.
   */
  val isGlobalModuleExport: Boolean
    get() = builder.getTokenType() === JSTokenTypes.EXPORT_KEYWORD && builder.lookAhead(1) === JSTokenTypes.AS_KEYWORD

  override fun parseInterfaceNoMarker(clazz: Marker) {
    parseInterface(clazz, this, parser, builder)
  }

  /**
   * Static blocks are handled before any marker is opened. After the modifiers, a member that the
   * type parser recognizes as an index signature, like `[key: string]: T`, is completed on the
   * same classMember marker instead of going through standard member parsing.
   */
  override fun parseClassMember() {
    if (parseStaticBlock()) return
    val classMember = builder.mark()

    val modifiersParseResults = parseClassMemberModifiers()

    if (parser.getTypeParser().isIndexSignatureProperty()) {
      
      parser.getTypeParser().parseIndexSignatureNoMarker(classMember, true)
    }
    else {
      parseStandardClassMember(classMember, modifiersParseResults)
    }
  }

  /**
   * Accepts TypeScript member modifiers, using IS_MEMBER_NAME_START to tell where the member name
   * begins.
   */
  override fun parseClassMemberModifiers(): EnumSet<JSModifiersStructure.JSModifiersParseResult> {
    return parser.parseModifiers(CLASS_MEMBER_MODIFIERS_STRUCTURE, false, IS_MEMBER_NAME_START)
  }

  override fun getClassElementType(): IElementType {
    return BasicJavaScriptStubElementTypes.TYPESCRIPT_CLASS
  }

  override fun getClassExpressionElementType(): IElementType {
    return BasicJavaScriptStubElementTypes.TYPESCRIPT_CLASS_EXPRESSION
  }

  /**
   * For `export default abstract class`, the marker covers the attribute list. If that list fails
   * to parse, rollbackTo restores the tokens so that the ES6 parsing sees the original input.
   */
  override fun parseES6ExportDefaultAssignmentBody() {
    if (builder.getTokenType() === JSTokenTypes.ABSTRACT_KEYWORD
        && builder.lookAhead(1) === JSTokenTypes.CLASS_KEYWORD) {

      val clazz = builder.mark()
      if (parser.functionParser.parseAttributesList()) {
        parseClassNoMarker(clazz, true, true)
      }
      else {
        clazz.rollbackTo()
        super.parseES6ExportDefaultAssignmentBody()
      }
      return
    }

    if (builder.getTokenType() === JSTokenTypes.INTERFACE_KEYWORD) {
      parseInterfaceNoMarker(startAttributeListOwner())
      return
    }

    super.parseES6ExportDefaultAssignmentBody()
  }

  /**
   * On a non-name token, the token is reported and consumed and the marker is dropped, so the
   * caller gets false with the lexer already moved past it. A `!` after the name, as in `let x!:
   * number`, is consumed here.
   */
  override fun parseVarName(variable: Marker): Boolean {
    if (!JSKeywordSets.IDENTIFIER_NAMES.contains(builder.getTokenType())) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.variable.name"))
      builder.advanceLexer()
      variable.drop()
      return false
    }

    builder.advanceLexer()
    if (builder.getTokenType() === JSTokenTypes.EXCL) { // definite assignment assertion
      builder.advanceLexer()
    }
    return true
  }

  override fun getVariableElementType(): IElementType {
    return BasicTypeScriptStubElementTypes.TYPESCRIPT_VARIABLE
  }

  override val fieldElementType: IElementType get() {
    return BasicTypeScriptStubElementTypes.TYPESCRIPT_FIELD
  }

  /**
   * `in`, `out`, `override` and `readonly` never begin a statement modifier. `abstract` does so
   * only before `class`, `type`, `enum` or `interface`, or at end of input, where lookAhead gives
   * null. isConstEnum tests the builder's current tokens rather than the token argument.
   */
  override fun isPossibleStartStatementModifier(token: IElementType?): Boolean {
    if (token === JSTokenTypes.IN_KEYWORD ||
        token === JSTokenTypes.OUT_KEYWORD ||
        token === JSTokenTypes.OVERRIDE_KEYWORD ||
        token === JSTokenTypes.READONLY_KEYWORD) return false

    if (token === JSTokenTypes.ABSTRACT_KEYWORD) {
      val next = builder.lookAhead(1)
      return next == null ||
             next === JSTokenTypes.CLASS_KEYWORD ||
             next === JSTokenTypes.TYPE_KEYWORD ||
             next === JSTokenTypes.ENUM_KEYWORD ||
             next === JSTokenTypes.INTERFACE_KEYWORD
    }

    return super.isPossibleStartStatementModifier(token) || isConstEnum(builder)
  }

  /**
   * The body is empty, so this consumes no tokens and reports nothing.
   */
  override fun checkMemberFunctionSuffix() {
  }

  /**
   * Always false, whatever the current tokens are.
   */
  override fun isExportDefaultBinding(): Boolean {
    return false
  }

  /**
   * Accepts one `?` or `!` after a field name, as in `x?: T` or `x!: T`.
   */
  override fun parseMemberVariableName() {
    super.parseMemberVariableName()

    val type = builder.getTokenType()
    if (type === JSTokenTypes.QUEST || type === JSTokenTypes.EXCL) {
      builder.advanceLexer()
    }
  }

  /**
   * The optional `?` is consumed only when the name itself parsed successfully.
   */
  override fun parseMemberFunctionName(): Boolean {
    val result = super.parseMemberFunctionName()
    if (result) {
      if (builder.getTokenType() === JSTokenTypes.QUEST) { // optional function
        builder.advanceLexer()
      }
    }
    return result
  }

  /**
   * When the given lookahead is `?`, the token two ahead of the current one takes its place. So in
   * `foo?()`, the check sees `(`.
   */
  override fun isPossibleMemberFunctionStart(lookahead: IElementType?): Boolean {
    var effectiveLookahead: IElementType? = lookahead
    if (effectiveLookahead === JSTokenTypes.QUEST) effectiveLookahead = builder.lookAhead(2)
    return super.isPossibleMemberFunctionStart(effectiveLookahead)
  }

  override fun parseES6ImportOrExportSpecifier(isImport: Boolean, marker: Marker, stopOnFirstError: Boolean): Boolean {
    if (isTypeOnly()) builder.advanceLexer() // skip 'type' modifier

    return super.parseES6ImportOrExportSpecifier(isImport, marker, stopOnFirstError)
  }

  /**
   * Decides whether `type` is a modifier or the imported name itself. `{ type A }`: A is followed
   * by a non-identifier, so the result is true. `{ type A as B }`: the second token is `as` and
   * the third is an identifier, so true. `{ type as B }`: the third token is not an identifier and
   * the next token is `as`, so false, and `type` is the name being renamed. `{ type as as B }`
   * gives true.
   */
  private fun isTypeOnly(): Boolean {
    val type = builder.getTokenType()
    if (type !== JSTokenTypes.TYPE_KEYWORD) return false
    val next = builder.lookAhead(1)
    if (!isIdentifierToken(next) && next !== JSTokenTypes.DEFAULT_KEYWORD) return false

    val secondNext = builder.lookAhead(2)
    if (!isIdentifierToken(secondNext)) return true

    val thirdNext = builder.lookAhead(3)
    if (isIdentifierToken(thirdNext)) return secondNext === JSTokenTypes.AS_KEYWORD

    return next !== JSTokenTypes.AS_KEYWORD // we aren't sure there is identifier binding after as keyword
  }

  /**
   * This keeps `class implements I` from reading `implements` as the class name.
   */
  override fun isPossibleClassName(firstElement: IElementType?, mayOmitName: Boolean): Boolean {
    return super.isPossibleClassName(firstElement, mayOmitName) && firstElement !== JSTokenTypes.IMPLEMENTS_KEYWORD
  }

  override fun canProceedClassParsing(elementType: IElementType?): Boolean {
    return super.canProceedClassParsing(elementType) ||
           elementType === JSTokenTypes.IMPLEMENTS_KEYWORD // allow error reporting
  }

  /**
   * Consumes one `?` or `!` after a computed name, as in `[key]?: T`.
   */
  override fun parseMemberPropertyWithBrackets() {
    parser.expressionParser.parsePropertyName()
    if (builder.getTokenType() === JSTokenTypes.QUEST || builder.getTokenType() === JSTokenTypes.EXCL) { // optional property or assertion
      builder.advanceLexer()
    }
  }

  companion object {
    /**
     * A single shared instance used by every member-modifier parse.
     */
    private val CLASS_MEMBER_MODIFIERS_STRUCTURE: JSModifiersStructure = TypeScriptClassMemberModifiersStructure()
    /**
     * A member name may also start with a private `#name`, a generator `*`, or `[` for a computed
     * name or an index signature.
     */
    private val IS_MEMBER_NAME_START: Predicate<PsiBuilder> = Predicate { builder: PsiBuilder ->
      val token = builder.getTokenType()
      ES6StatementParser.isPropertyNameStart(token) ||
        token === JSTokenTypes.PRIVATE_IDENTIFIER ||
        token === JSTokenTypes.MULT ||
        token === JSTokenTypes.LBRACKET
    }

    /**
     * Parses `type Name<T> = Type;`. A missing name drops the marker after the error. A semicolon
     * is forced, and the finished node takes a leading doc comment through the left edge binder.
     */
    @JvmStatic
    fun parseTypeAlias(marker: Marker, builder: PsiBuilder, parser: ES6Parser) {
      StatementParser.LOG.assertTrue(JSTokenTypes.TYPE_KEYWORD === builder.getTokenType())
      builder.advanceLexer()
      if (!parser.isIdentifierToken(builder.getTokenType())) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"))
        marker.drop()
        return
      }

      builder.advanceLexer()
      parser.typeParser.tryParseTypeParameterList()
      parser.getTypeParser().parseTypeAliasType()
      parser.getStatementParser().forceCheckForSemicolon()
      marker.done(BasicJavaScriptStubElementTypes.TYPESCRIPT_TYPE_ALIAS)
      marker.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)
    }

    /**
     * Checks the builder's current token and the one after it, for `const enum`.
     */
    fun isConstEnum(builder: PsiBuilder): Boolean {
      return builder.getTokenType() === JSTokenTypes.CONST_KEYWORD && builder.lookAhead(1) === JSTokenTypes.ENUM_KEYWORD
    }

    /**
     * When the name is missing, parsing continues only if canProceedClassParsing accepts the
     * current token, such as `implements`. Otherwise an interface node with no body is closed.
     * Only one heritage list is parsed, `extends` taking precedence, and then the object-type body
     * follows.
     */
    @JvmStatic
    fun parseInterface(block: Marker, statementParser: StatementParser<*>, parser: ES6Parser, builder: PsiBuilder) {
      StatementParser.LOG.assertTrue(JSTokenTypes.INTERFACE_KEYWORD === builder.getTokenType())

      builder.advanceLexer()
      val startToken = builder.getTokenType()
      if (!parser.isIdentifierToken(startToken)) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"))
        if (!statementParser.canProceedClassParsing(startToken)) {
          block.done(BasicJavaScriptStubElementTypes.TYPESCRIPT_INTERFACE)
          return
        }
      }
      else {
        builder.advanceLexer()
      }
      parser.typeParser.tryParseTypeParameterList()

      if (builder.getTokenType() === JSTokenTypes.EXTENDS_KEYWORD) {
        parser.statementParser.parseReferenceList(BasicJavaScriptStubElementTypes.EXTENDS_LIST)
      }
      else if (builder.getTokenType() === JSTokenTypes.IMPLEMENTS_KEYWORD) {
        parser.statementParser.parseReferenceList(BasicJavaScriptStubElementTypes.IMPLEMENTS_LIST)
      }

      (parser.getTypeParser() as TypeScriptPsiTypeParser<*>).parseObjectType()
      block.done(BasicJavaScriptStubElementTypes.TYPESCRIPT_INTERFACE)
      block.setCustomEdgeTokenBinders(JavaScriptParserBase.INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER)
    }
  }
}
