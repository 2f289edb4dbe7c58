/*
 * Collects element types of the JavaScript tree as public static fields of one object, together
 * with token sets that mix them with types from the stub holders. Fields initialise in declaration
 * order on first access of the object, and any stub holder field they name is read at that moment.
 * BLOCK_STATEMENTS asks the block statement factory for each of five dialects, each async flag and
 * each generator flag, giving 5 × 2 × 2 = 20 lookups. A TokenSet holds each type once, so lookups
 * that return the same type add nothing.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.types.JSBlockStatementElementTypeFactory
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

/**
 * Element types of the JavaScript tree that are not stub types, and the sets that group them with
 * stub types.
 */
object JSElementTypes {
  /**
   * Each plain type is a new JSElementType whose debug name equals the field name. Types are
   * matched by identity, so two types created with the same name would still differ.
   */
  @JvmField
  val ARGUMENT_LIST: IElementType = JSElementType("ARGUMENT_LIST")
  /**
   * This is the stub holder's own object, not a new type, so identity checks treat it and the stub
   * type as one.
   */
  @JvmField
  val ARRAY_LITERAL_EXPRESSION: IElementType = BasicJavaScriptStubElementTypes.ARRAY_LITERAL_EXPRESSION
  @JvmField
  val DO_EXPRESSION: IElementType = JSElementType("DO_EXPRESSION")
  @JvmField
  val FOR_IN_STATEMENT: IElementType = JSElementType("FOR_IN_STATEMENT")
  @JvmField
  val FOR_STATEMENT: IElementType = JSElementType("FOR_STATEMENT")
  @JvmField
  val JSX_XML_LITERAL_EXPRESSION: IElementType = JSElementType("JSX_XML_LITERAL_EXPRESSION")
  @JvmField
  val META_PROPERTY: IElementType = JSElementType("META_PROPERTY")
  @JvmField
  val PARENTHESIZED_EXPRESSION: IElementType = JSElementType("PARENTHESIZED_EXPRESSION")
  @JvmField
  val PREFIX_EXPRESSION: IElementType = JSElementType("PREFIX_EXPRESSION")
  @JvmField
  val REFERENCE_EXPRESSION: IElementType = JSElementType("REFERENCE_EXPRESSION")
  @JvmField
  val TAGGED_TEMPLATE_EXPRESSION: IElementType = JSElementType("TAGGED_TEMPLATE_EXPRESSION")
  @JvmField
  val THROW_EXPRESSION: IElementType = JSElementType("THROW_EXPRESSION")

  // Statements, expressions and tags of the parsers.
  @JvmField val BINARY_EXPRESSION: IElementType = JSElementType("BINARY_EXPRESSION")
  @JvmField val BREAK_STATEMENT: IElementType = JSElementType("BREAK_STATEMENT")
  @JvmField val CASE_CLAUSE: IElementType = JSElementType("CASE_CLAUSE")
  @JvmField val CATCH_BLOCK: IElementType = JSElementType("CATCH_BLOCK")
  @JvmField val COMMA_EXPRESSION: IElementType = JSElementType("COMMA_EXPRESSION")
  @JvmField val CONDITIONAL_EXPRESSION: IElementType = JSElementType("CONDITIONAL_EXPRESSION")
  @JvmField val CONTINUE_STATEMENT: IElementType = JSElementType("CONTINUE_STATEMENT")
  @JvmField val DEBUGGER_STATEMENT: IElementType = JSElementType("DEBUGGER_STATEMENT")
  @JvmField val DO_WHILE_STATEMENT: IElementType = JSElementType("DO_WHILE_STATEMENT")
  @JvmField val EMPTY_STATEMENT: IElementType = JSElementType("EMPTY_STATEMENT")
  @JvmField val EXPRESSION_STATEMENT: IElementType = JSElementType("EXPRESSION_STATEMENT")
  @JvmField val IF_STATEMENT: IElementType = JSElementType("IF_STATEMENT")
  @JvmField val INDEXED_PROPERTY_ACCESS_EXPRESSION: IElementType = JSElementType("INDEXED_PROPERTY_ACCESS_EXPRESSION")
  @JvmField val LABELED_STATEMENT: IElementType = JSElementType("LABELED_STATEMENT")
  @JvmField val POSTFIX_EXPRESSION: IElementType = JSElementType("POSTFIX_EXPRESSION")
  @JvmField val SUPER_EXPRESSION: IElementType = JSElementType("SUPER_EXPRESSION")
  @JvmField val SWITCH_STATEMENT: IElementType = JSElementType("SWITCH_STATEMENT")
  @JvmField val THIS_EXPRESSION: IElementType = JSElementType("THIS_EXPRESSION")
  @JvmField val THROW_STATEMENT: IElementType = JSElementType("THROW_STATEMENT")
  @JvmField val TRY_STATEMENT: IElementType = JSElementType("TRY_STATEMENT")
  @JvmField val WHILE_STATEMENT: IElementType = JSElementType("WHILE_STATEMENT")
  @JvmField val WITH_STATEMENT: IElementType = JSElementType("WITH_STATEMENT")
  @JvmField val XML_TAG: IElementType = JSElementType("XML_TAG")
  @JvmField val YIELD_EXPRESSION: IElementType = JSElementType("YIELD_EXPRESSION")
  // TypeScript: "x!" and "x satisfies T"
  @JvmField val NOT_NULL_EXPRESSION: IElementType = JSElementType("NOT_NULL_EXPRESSION")
  @JvmField val SATISFIES_EXPRESSION: IElementType = JSElementType("SATISFIES_EXPRESSION")

  /**
   * Set membership goes by identity, so PROPERTIES holds the stub holder's objects themselves; a
   * separate JSElementType with the same debug name would not be a member.
   */
  @JvmField
  val PROPERTIES: TokenSet = TokenSet.create(BasicJavaScriptStubElementTypes.PROPERTY, BasicJavaScriptStubElementTypes.FUNCTION_PROPERTY,
                                             BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION_PROPERTY)
  /**
   * Groups the plain JavaScript and TypeScript parameter lists in one set.
   */
  @JvmField
  val PARAMETER_LISTS: TokenSet = TokenSet.create(BasicJavaScriptStubElementTypes.PARAMETER_LIST,
                                                  BasicTypeScriptStubElementTypes.TYPESCRIPT_PARAMETER_LIST)
  /**
   * Ordinary whitespace and whitespace inside XML tags count alike for code that checks this set.
   */
  @JvmField
  val WHITE_SPACES: TokenSet = TokenSet.create(JSTokenTypes.WHITE_SPACE, JSTokenTypes.XML_TAG_WHITE_SPACE)

  /**
   * The block statement type of every dialect in every async and generator context.
   */
  @JvmField
  val BLOCK_STATEMENTS: TokenSet = TokenSet.create(*listOf(JavascriptLanguage, JavaScriptSupportLoader.ECMA_SCRIPT_6,
    JavaScriptSupportLoader.TYPESCRIPT, JavaScriptSupportLoader.TYPESCRIPT_JSX, JavaScriptSupportLoader.FLOW_JS).flatMap { dialect ->
    listOf(false, true).flatMap { async ->
      listOf(false, true).map { generator -> JSBlockStatementElementTypeFactory.getBlockStatementElementType(dialect, async, generator) }
    }
  }.toTypedArray())
}
