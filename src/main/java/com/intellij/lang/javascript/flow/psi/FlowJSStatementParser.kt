/*
 * Routes Flow-only statements to dedicated parsing and leaves everything else to the ES6 statement
 * parser. parseStatement spots `type X`, `interface X` and `opaque type` with one token of
 * look-ahead and sends them, with a new attribute-list marker, to
 * parseDialectSpecificSourceElements, which also handles the declare forms. Whether a form is
 * declared is read from the builder's methodsEmptinessKey user data. parseClassMember and
 * parseDialectSpecificReferenceLists read that same flag, so a declared class body is parsed as
 * object type members and may carry a `mixins` list. Interfaces and type aliases go to the shared
 * TypeScript statement helpers.
 */
package com.intellij.lang.javascript.flow.psi

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6StatementParser
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.ecmascript6.parsing.TypeScriptStatementParser
import com.intellij.lang.javascript.flow.BasicFlowJSStubElementTypes
import com.intellij.lang.javascript.parsing.FunctionParser
import com.intellij.psi.tree.IElementType

/**
 * Statement parser of Flow: `type`, `opaque type` and `interface` declarations and the `declare`
 * forms on top of the ES6 statements. `declare` (with `export`) is taken into the attribute list by
 * FlowJSFunctionParser, which also marks the declaration bodiless; that mark tells a declared class
 * or module here.
 */
class FlowJSStatementParser(parser: FlowJSParser) : ES6StatementParser<FlowJSParser>(parser) {

  override fun parseStatement() {
    // The look-ahead runs first so that `type` or `interface` used as a plain identifier, as in
    // `type = 1` where `=` follows, still reaches the ES6 statement parser.
    if (isFlowDeclarationStart()) parseDialectSpecificSourceElements(startAttributeListOwner())
    else super.parseStatement()
  }

  private fun isFlowDeclarationStart(): Boolean {
    val next = builder.lookAhead(1)
    return when (builder.tokenType) {
      JSTokenTypes.TYPE_KEYWORD, JSTokenTypes.INTERFACE_KEYWORD -> isIdentifierToken(next)
      // `opaque` counts only when `type` follows it at once.
      JSTokenTypes.OPAQUE_KEYWORD -> next === JSTokenTypes.TYPE_KEYWORD
      else -> false
    }
  }

  override fun parseDialectSpecificSourceElements(marker: PsiBuilder.Marker): Boolean {
    // True only when the attribute list already parsed marked methods as always empty. The
    // branches after the `!declared` test are reached only then.
    val declared = builder.getUserData(FunctionParser.methodsEmptinessKey) == FunctionParser.MethodEmptiness.ALWAYS
    when {
      builder.tokenType === JSTokenTypes.INTERFACE_KEYWORD -> TypeScriptStatementParser.parseInterface(marker, this, parser, builder)
      builder.tokenType === JSTokenTypes.OPAQUE_KEYWORD && builder.lookAhead(1) === JSTokenTypes.TYPE_KEYWORD -> {
        // An opaque type may leave out `= type`
        builder.advanceLexer()
        // The key is set only for this one alias and cleared right after it, so it does not carry
        // over to later plain `type` aliases.
        builder.putUserData(FlowJSPsiTypeParser.OPAQUE_TYPE_KEY, true)
        TypeScriptStatementParser.parseTypeAlias(marker, builder, parser)
        builder.putUserData(FlowJSPsiTypeParser.OPAQUE_TYPE_KEY, null)
      }
      builder.tokenType === JSTokenTypes.TYPE_KEYWORD -> TypeScriptStatementParser.parseTypeAlias(marker, builder, parser)
      // Branch order matters: the three type forms above are accepted with or without `declare`,
      // and everything below needs it.
      !declared -> return super.parseDialectSpecificSourceElements(marker)
      builder.tokenType === JSTokenTypes.CLASS_KEYWORD -> parseClassNoMarker(marker, true, false)
      // Only a successful export parse closes the marker as a declared export. A false result lets
      // the remaining conditions be tried.
      builder.tokenType === JSTokenTypes.EXPORT_KEYWORD && tryParseES6ExportStatement() -> marker.done(BasicFlowJSStubElementTypes.DECLARE_EXPORT_DECLARATION)
      builder.tokenType === JSTokenTypes.DEFAULT_KEYWORD -> {
        // `declare export default` and a class, a function or a type
        builder.advanceLexer()
        // Recursing on the same marker lets the branches above take a class, interface or type
        // alias after `default`. Only when the call reports false is a function or a bare type
        // tried, e.g. `declare export default string;` ends in parseTypeDeclaration.
        if (!parseDialectSpecificSourceElements(marker)) {
          if (builder.tokenType === JSTokenTypes.FUNCTION_KEYWORD) {
            parser.functionParser.parseFunctionNoMarker(FunctionParser.Context.SOURCE_ELEMENT, marker)
          }
          else parseTypeDeclaration(marker, BasicFlowJSStubElementTypes.DECLARE_EXPORT_DECLARATION)
        }
      }
      // `module` is a contextual keyword, so its text is checked as well. This DOT test must come
      // before the next branch, which would otherwise take `module.exports` as a module block.
      isContextualKeyword(JSTokenTypes.MODULE_KEYWORD, "module") && builder.lookAhead(1) === JSTokenTypes.DOT -> {
        // `declare module.exports: T`
        builder.advanceLexer()
        builder.advanceLexer()
        checkIdentifier()
        checkMatches(builder, JSTokenTypes.COLON, "javascript.parser.message.expected.colon")
        parseTypeDeclaration(marker, BasicFlowJSStubElementTypes.DECLARE_EXPORT_DECLARATION)
      }
      isContextualKeyword(JSTokenTypes.MODULE_KEYWORD, "module") -> {
        builder.advanceLexer()
        // A module name may be a string, as in `declare module 'm' { }`, or an identifier.
        if (JSTokenTypes.STRING_LITERALS.contains(builder.tokenType)) builder.advanceLexer() else checkIdentifier()
        parseBlockAndAttachStatementsDirectly()
        marker.done(BasicFlowJSStubElementTypes.FLOW_MODULE)
      }
      else -> return super.parseDialectSpecificSourceElements(marker)
    }
    // Every handled branch reports true; other cases return the superclass result directly.
    return true
  }

  /**
   * Shared tail of `declare export default T` and `declare module.exports: T`: the type, the
   * semicolon check, then the marker closed with the given type.
   */
  private fun parseTypeDeclaration(marker: PsiBuilder.Marker, type: IElementType) {
    parser.typeParser.parseType()
    forceCheckForSemicolon()
    marker.done(type)
  }

  /** The body of a declared class holds object type members. */
  override fun parseClassMember() {
    // When parseTypeMember reports false, the current token is skipped so the member loop of the
    // caller moves on.
    if (builder.getUserData(FunctionParser.methodsEmptinessKey) != FunctionParser.MethodEmptiness.ALWAYS) super.parseClassMember()
    else if (!parser.typeParser.parseTypeMember()) builder.advanceLexer()
  }

  /** `mixins` of a declared class is a reference list like `extends`. */
  override fun parseDialectSpecificReferenceLists() {
    if (builder.getUserData(FunctionParser.methodsEmptinessKey) == FunctionParser.MethodEmptiness.ALWAYS &&
        isContextualKeyword(JSTokenTypes.MIXINS_KEYWORD, "mixins")) parseReferenceList(BasicJavaScriptStubElementTypes.ES6_EXTENDS_LIST)
  }

  /** A named import may be marked `type` or `typeof`: `import { type A, typeof B, C } from 'm'`. */
  override fun parseES6ImportOrExportSpecifier(isImport: Boolean, marker: PsiBuilder.Marker, stopOnFirstError: Boolean): Boolean {
    // The marker word is skipped only when a name other than `as` follows. In `import { type as T
    // }` the word `type` is itself the imported name, and in `import { type }` a `}` follows, so
    // both are left to the superclass.
    if (isImport && shouldParseTypeImports(builder.tokenType) && isIdentifierToken(builder.lookAhead(1)) && builder.lookAhead(1) !== JSTokenTypes.AS_KEYWORD) builder.advanceLexer()
    return super.parseES6ImportOrExportSpecifier(isImport, marker, stopOnFirstError)
  }

  override fun getClassElementType(): IElementType = BasicFlowJSStubElementTypes.FLOW_JS_CLASS

  override fun getClassExpressionElementType(): IElementType = BasicFlowJSStubElementTypes.FLOW_JS_CLASS_EXPRESSION

  /**
   * Imports accept both `type` and `typeof` as markers, while exports accept only `type`.
   */
  override fun shouldParseTypeImports(type: IElementType?): Boolean = type === JSTokenTypes.TYPE_KEYWORD || type === JSTokenTypes.TYPEOF_KEYWORD

  override fun shouldParseTypeExports(type: IElementType?): Boolean = type === JSTokenTypes.TYPE_KEYWORD
}
