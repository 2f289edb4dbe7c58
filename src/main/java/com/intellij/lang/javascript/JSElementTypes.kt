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
  @JvmField
  val ARGUMENT_LIST: IElementType = JSElementType("ARGUMENT_LIST")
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

  @JvmField
  val PROPERTIES: TokenSet = TokenSet.create(BasicJavaScriptStubElementTypes.PROPERTY, BasicJavaScriptStubElementTypes.FUNCTION_PROPERTY,
                                             BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION_PROPERTY)
  @JvmField
  val PARAMETER_LISTS: TokenSet = TokenSet.create(BasicJavaScriptStubElementTypes.PARAMETER_LIST,
                                                  BasicTypeScriptStubElementTypes.TYPESCRIPT_PARAMETER_LIST)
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
