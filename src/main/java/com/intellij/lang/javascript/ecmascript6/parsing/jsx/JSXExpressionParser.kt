/*
 * Parses a parenthesized expression for JSX. If the inner expression is followed by a colon and a
 * type, the node becomes a Flow-style TYPE_CAST instead.
 */
package com.intellij.lang.javascript.ecmascript6.parsing.jsx

import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.flow.BasicFlowJSStubElementTypes
import com.intellij.lang.javascript.parsing.ExpressionParser
import com.intellij.lang.javascript.parsing.JavaScriptParserBase
import com.intellij.psi.tree.IElementType

open class JSXExpressionParser<T : JSXParser>(parser: T) : ES6ExpressionParser<T>(parser) {
  override fun parseParenthesizedExpression() {
    // Precondition: the caller must stop on `(`.
    ExpressionParser.LOG.assertTrue(builder.tokenType === JSTokenTypes.LPAR)

    val expr = builder.mark()
    builder.advanceLexer()

    // Empty parens produce an error, but parsing goes on, so a node is still built.
    if (!parseExpressionOptional(true)) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"))
    }

    var elementType: IElementType = JSElementTypes.PARENTHESIZED_EXPRESSION

    // For `(x: number)`, the colon is consumed, `number` is parsed by the type parser, and the
    // node type becomes TYPE_CAST.
    if (builder.tokenType === JSTokenTypes.COLON) {
      builder.advanceLexer()
      parser.typeParser.parseType()
      elementType = BasicFlowJSStubElementTypes.TYPE_CAST
    }

    JavaScriptParserBase.checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen")

    // The marker opened before `(`, so the node spans both parens and any type.
    expr.done(elementType)
  }
}
