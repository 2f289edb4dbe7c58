/*
 * Adapts the shared XML-token parser to JSX by giving JSX_XML_LITERAL_EXPRESSION as the element
 * type for XML literals; both constructors only forward to the base class.
 */
package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.parsing.JSXmlTokensParser
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

open class JSXXmlTokensParser : JSXmlTokensParser {
  constructor(parser: JavaScriptParser) : super(parser)

  constructor(builder: PsiBuilder, embeddedJsxElementTypes: TokenSet) : super(builder, embeddedJsxElementTypes)

  override fun getXmlLiteralExpression(): IElementType = JSElementTypes.JSX_XML_LITERAL_EXPRESSION
}
