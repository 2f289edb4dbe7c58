/*
 * Declares every JSDoc token type and composite element type as a public static field of one
 * object, and lists them back by reflection.
 */
package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType

/**
 * Token and element types of JSDoc comments.
 */
object JSDocTokenTypes {
  @JvmField
  val DOC_COMMENT_START: IElementType = JSDocElementType("DOC_COMMENT_START")
  @JvmField
  val DOC_COMMENT_END: IElementType = JSDocElementType("DOC_COMMENT_END")
  @JvmField
  val DOC_COMMENT_DATA: IElementType = JSDocElementType("DOC_COMMENT_DATA")
  @JvmField
  val DOC_COMMENT_LEADING_ASTERISKS: IElementType = JSDocElementType("DOC_COMMENT_LEADING_ASTERISKS")
  @JvmField
  val DOC_TAG_NAME: IElementType = JSDocElementType("DOC_TAG_NAME")
  @JvmField
  val DOC_WHITESPACE_HIGHLIGHTING: IElementType = JSDocElementType("DOC_WHITESPACE_HIGHLIGHTING")
  @JvmField
  val DOC_NAMEPATH_PART: IElementType = JSDocElementType("DOC_NAMEPATH_PART")
  @JvmField
  val STRING_LITERAL_HIGHLIGHTING: IElementType = JSDocElementType("STRING_LITERAL_HIGHLIGHTING")
  @JvmField
  val DOC_LBRACE: IElementType = JSDocElementType("DOC_LBRACE")
  @JvmField
  val DOC_RBRACE: IElementType = JSDocElementType("DOC_RBRACE")
  @JvmField
  val DOC_LPAR: IElementType = JSDocElementType("DOC_LPAR")
  @JvmField
  val DOC_RPAR: IElementType = JSDocElementType("DOC_RPAR")
  @JvmField
  val DOC_LBRACKET: IElementType = JSDocElementType("DOC_LBRACKET")
  @JvmField
  val DOC_RBRACKET: IElementType = JSDocElementType("DOC_RBRACKET")
  @JvmField
  val DOC_LT: IElementType = JSDocElementType("DOC_LT")
  @JvmField
  val DOC_GT: IElementType = JSDocElementType("DOC_GT")

  // composite elements of a parsed doc comment
  @JvmField
  val DOC_DESCRIPTION: IElementType = JSDocElementType("DOC_DESCRIPTION")
  @JvmField
  val DOC_TAG_TYPE: IElementType = JSDocElementType("DOC_TAG_TYPE")
  @JvmField
  val DOC_TAG_NAMEPATH: IElementType = JSDocElementType("DOC_TAG_NAMEPATH")

  /**
   * Every JSDoc token and element type declared here.
   */
  fun enumerateJSDocElementTypes(): List<IElementType> = JSDocTokenTypes::class.java.fields.mapNotNull { it.get(null) as? JSDocElementType }
}
