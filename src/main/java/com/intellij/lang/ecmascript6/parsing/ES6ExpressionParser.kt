/*
 * Extends the JavaScript expression parser with newer ECMAScript syntax. This covers decorators
 * before object properties, rest elements in destructuring, spread in array literals and call
 * arguments, await and throw as unary operators, async function and do expressions, new.target,
 * and arrow functions tried before ordinary assignment expressions. Each override checks the
 * current token on the shared PsiBuilder and otherwise defers to the superclass. A static helper
 * merges adjacent '>' tokens into >=, >> or >>> and returns their binary-operator priority.
 */
package com.intellij.lang.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.parsing.ExpressionParser
import com.intellij.lang.javascript.parsing.JSParsingContextUtil
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.lang.javascript.parsing.JavaScriptParserBase
import com.intellij.psi.tree.IElementType

import kotlin.jvm.JvmStatic

/**
 * ES6 specific expressions parser.
 *
 * @param T JavaScript parser implementation.
 */
open class ES6ExpressionParser<T : JavaScriptParser>(parser: T) : ExpressionParser<T>(parser) {

  override fun parsePropertyNoMarker(property: PsiBuilder.Marker): Boolean {
    // When decorators are followed directly by '}', no property name exists, so an error is
    // reported and the caller's marker is completed as a PROPERTY anyway.
    if (parser.functionParser.tryParseES7Decorators() && builder.tokenType === JSTokenTypes.RBRACE) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.property.name"))
      property.done(BasicJavaScriptStubElementTypes.PROPERTY)
      return true
    }
    return super.parsePropertyNoMarker(property)
  }

  /**
   * A '*' (generator method) or '@' (decorator) can also begin a property.
   */
  override fun isPropertyStart(elementType: IElementType?): Boolean {
    return super.isPropertyStart(elementType) ||
           elementType === JSTokenTypes.MULT ||
           elementType === JSTokenTypes.AT
  }

  override fun parseDestructuringProperty() {
    if (tryParseDestructuringRestElement(BasicJavaScriptStubElementTypes.DESTRUCTURING_PROPERTY)) return
    super.parseDestructuringProperty()
  }

  /**
   * Wraps a '...' rest element in its own marker of the given type and returns true; without '...'
   * nothing is consumed, and false lets the caller parse a normal element.
   */
  private fun tryParseDestructuringRestElement(type: IElementType): Boolean {
    if (builder.tokenType === JSTokenTypes.DOT_DOT_DOT) {
      val property = builder.mark()
      parseDestructuringRestElementNoMarker(false)
      property.done(type)
      return true
    }
    return false
  }

  /**
   * Precondition: the current token is '...'. An identifier after it becomes a variable whose
   * element type is read from builder user data, a nested object or array pattern is parsed
   * recursively, and anything else only reports an error.
   */
  protected fun parseDestructuringRestElementNoMarker(parseType: Boolean) {
    assert(builder.tokenType === JSTokenTypes.DOT_DOT_DOT)
    builder.advanceLexer()
    val tokenType = builder.tokenType
    if (isIdentifierToken(tokenType)) {
      val variable = builder.mark()
      builder.advanceLexer()

      //variable declaration type is set from outside (var, let, ...)
      val varType = checkNotNull(builder.getUserData(DESTRUCTURING_VAR_TYPE))
      if (parseType) {
        // An optional type annotation is parsed inside the variable node, so it becomes part of
        // the variable.
        parser.typeParser.tryParseType()
      }
      variable.done(varType)
    }
    else if (tokenType === JSTokenTypes.LBRACE || tokenType === JSTokenTypes.LBRACKET) {
      builder.mark().done(parseDestructuringElementNoMarker(false, false))
    }
    else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.identifier"))
    }
  }

  override fun parseDestructuringArrayElement() {
    if (tryParseDestructuringRestElement(BasicJavaScriptStubElementTypes.DESTRUCTURING_ARRAY_REST)) return
    super.parseDestructuringArrayElement()
  }

  /**
   * Each array element is a spread or plain assignment expression; a failure stops parsing of
   * further elements.
   */
  override fun parseArrayElement(): Boolean {
    var parseMoreElements = true
    if (!parseSpreadExpression()) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"))
      parseMoreElements = false
    }
    return parseMoreElements
  }

  /**
   * The ELVIS token acts as the safe-access operator, so it is also accepted as a reference
   * qualifier separator.
   */
  override fun getSafeAccessOperator(): IElementType = JSTokenTypes.ELVIS

  override fun isReferenceQualifierSeparator(tokenType: IElementType?): Boolean {
    return super.isReferenceQualifierSeparator(tokenType) || tokenType === getSafeAccessOperator()
  }

  override fun parseArgument(): Boolean {
    return if (builder.tokenType === JSTokenTypes.DOT_DOT_DOT) parseSpreadExpression() else super.parseArgument()
  }

  /**
   * With a leading '...', the following assignment expression is wrapped in SPREAD_EXPRESSION; on
   * failure the marker is dropped, so the consumed '...' stays in the parent node. Without '...',
   * a plain assignment expression is parsed. Both paths report an error and return false when no
   * expression follows.
   */
  private fun parseSpreadExpression(): Boolean {
    if (builder.tokenType === JSTokenTypes.DOT_DOT_DOT) {
      val marker: PsiBuilder.Marker = builder.mark()
      builder.advanceLexer()
      if (!parseAssignmentExpression(true)) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"))
        marker.drop()
        return false
      }
      marker.done(BasicJavaScriptStubElementTypes.SPREAD_EXPRESSION)
    }
    else {
      if (!parseAssignmentExpression(true)) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"))
        return false
      }
    }
    return true
  }

  override fun parseUnaryExpression(): Boolean {
    val type = builder.tokenType
    if (type === JSTokenTypes.AWAIT_KEYWORD) {
      // Outside an async context, await is parsed as an ordinary identifier when a line break
      // follows it or the next token cannot be a name, e.g. 'await(x)' becomes a call of a
      // function named await.
      if (!JSParsingContextUtil.isAsyncContext(builder) &&
          (JavaScriptParserBase.hasLineTerminatorAfter(builder) || !parser.isIdentifierName(builder.lookAhead(1)))
      ) {
        return parsePostfixExpression()
      }
      val expr = builder.mark()
      builder.advanceLexer()
      if (builder.tokenType === JSTokenTypes.MULT) {
        builder.advanceLexer() // skip '*' following await
      }
      // The operand is parsed recursively, so 'await await x' nests two prefix nodes; a missing
      // operand is reported, but the prefix node is still completed.
      if (!parseUnaryExpression()) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"))
      }
      expr.done(JSElementTypes.PREFIX_EXPRESSION)
      return true
    }
    if (type === JSTokenTypes.THROW_KEYWORD) {
      val mark = builder.mark()
      builder.advanceLexer()
      // A throw without an operand is rolled back entirely, un-consuming the keyword, and false
      // tells the caller that no expression was parsed.
      if (!parseUnaryExpression()) {
        mark.rollbackTo()
        return false
      }
      mark.done(JSElementTypes.THROW_EXPRESSION)
      return true
    }
    return super.parseUnaryExpression()
  }

  override fun parsePrimaryExpression(): Boolean {
    // 'async' is recognized only when 'function' follows directly; the whole function expression
    // is handed to the function parser.
    if (builder.tokenType === JSTokenTypes.ASYNC_KEYWORD && builder.lookAhead(1) === JSTokenTypes.FUNCTION_KEYWORD) {
      parser.functionParser.parseFunctionExpression()
      return true
    }
    // 'do' followed by a block forms a do expression, and the block is parsed by the statement
    // parser.
    return if (builder.tokenType === JSTokenTypes.DO_KEYWORD) {
      val doMarker = builder.mark()
      builder.advanceLexer()
      parser.statementParser.parseBlock()
      doMarker.done(JSElementTypes.DO_EXPRESSION)
      true
    }
    else super.parsePrimaryExpression()
  }

  override fun parseNewExpression(): Boolean {
    LOG.assertTrue(builder.tokenType === JSTokenTypes.NEW_KEYWORD)
    // For new.target, both 'new' and '.' are consumed. An identifier other than target is reported
    // but still consumed, and META_PROPERTY is completed either way.
    if (builder.lookAhead(1) === JSTokenTypes.DOT) {
      val marker = builder.mark()
      builder.advanceLexer()
      builder.advanceLexer()
      if (builder.tokenType === JSTokenTypes.IDENTIFIER) {
        if ("target" != builder.tokenText) {
          builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.target"))
        }
        builder.advanceLexer()
      }
      else {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.identifier"))
      }
      marker.done(JSElementTypes.META_PROPERTY)
      return false
    }
    else {
      return super.parseNewExpression()
    }
  }

  override fun parseAssignmentExpression(allowIn: Boolean): Boolean {
    // An arrow function is attempted first only when the token is '(' or an identifier; if
    // parseArrowFunction returns false, the ordinary assignment-expression parse runs.
    if ((builder.tokenType === JSTokenTypes.LPAR || isIdentifierToken(builder.tokenType)) && parser.functionParser.parseArrowFunction()) {
      return true
    }

    return super.parseAssignmentExpression(allowIn)
  }

  companion object {

    @JvmStatic
    fun collapseGtAndGetPriority(advance: Boolean, builder: PsiBuilder): Int {
      val tokenType = builder.tokenType

      if (tokenType == JSTokenTypes.GT && builder.rawLookup(1) === JSTokenTypes.EQ) {
        if (advance) {
          // The marker over the consumed tokens is collapsed into one token, so '>' '=' appears in
          // the tree as a single GE, and '>' '>' '>' as a single GTGTGT.
          val marker = builder.mark()
          builder.advanceLexer()
          builder.advanceLexer()
          marker.collapse(JSTokenTypes.GE)
        }
        return 6 //<=, >=, ge, le
      }
      if (tokenType === JSTokenTypes.GT && builder.rawLookup(1) === JSTokenTypes.GT) {
        if (advance) {
          val marker = builder.mark()
          builder.advanceLexer()
          builder.advanceLexer()
          if (builder.tokenType === JSTokenTypes.GT) {
            builder.advanceLexer()
            marker.collapse(JSTokenTypes.GTGTGT)
          }
          else {
            marker.collapse(JSTokenTypes.GTGT)
          }
        }
        return 7 //>>, <<, >>>
      }
      return -1
    }
  }

}
