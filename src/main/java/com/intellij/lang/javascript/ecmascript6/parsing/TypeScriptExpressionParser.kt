/*
 * Extends the ES6 expression parser with TypeScript syntax by overriding its hooks. A leading "<"
 * is first tried as a generic arrow function and only then as an angle-bracket type assertion. The
 * words "as" and "satisfies" enter the binary-operator loop at priority 6 and hand their right
 * side to parseTypeOperand. Member-expression parsing adds a postfix "!" and call type arguments.
 * Both kinds of assertion read their type through parseAssertedType, which turns "const" into a
 * const type rather than a type reference.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.parsing.LineTerminators
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.openapi.util.Ref
import com.intellij.psi.tree.IElementType

/**
 * Expression parser of TypeScript: `x as T`, `x as const`, `x satisfies T`, the non-null `x!`,
 * type arguments of calls and `new`, generic arrow functions and, outside TSX, `<T>x` assertions.
 */
class TypeScriptExpressionParser(parser: TypeScriptParser) : ES6ExpressionParser<TypeScriptParser>(parser) {
  override fun parseUnaryExpression(): Boolean {
    // Anything that does not start with "<" is ordinary ES6 syntax.
    if (builder.tokenType !== JSTokenTypes.LT) return super.parseUnaryExpression()
    // The arrow-function attempt comes first, so "<T>(x: T) => x" is never read as an assertion on
    // a parenthesized expression.
    if (parser.functionParser.parseArrowFunction()) return true
    // TSX has no angle-bracket assertion, so a "<" that began no arrow function yields false here.
    if (parser.dialect.optionHolder.isTSX) return false
    val assertion = builder.mark()
    builder.advanceLexer()
    parseAssertedType()
    checkMatches(builder, JSTokenTypes.GT, "javascript.parser.message.expected.gt")
    // The operand is itself a unary expression, so "<A><B>x" nests two assertions. A missing
    // operand is reported, but the assertion node is still closed.
    if (!parseUnaryExpression()) builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"))
    assertion.done(BasicJavaScriptStubElementTypes.TYPE_AS_EXPRESSION)
    return true
  }

  /** `as` and `satisfies` on the same line take a type; they sit at the relational level and group to the left. */
  override fun getCurrentBinarySignPriority(allowIn: Boolean, advance: Boolean): Int =
    if (isTypeOperator()) 6 else super.getCurrentBinarySignPriority(allowIn, advance)

  override fun parseTypeOperand(): IElementType? {
    // Null signals that the current token is no type operator, and nothing is consumed.
    if (!isTypeOperator()) return null
    val type = if (builder.tokenType === JSTokenTypes.AS_KEYWORD) BasicJavaScriptStubElementTypes.TYPE_AS_EXPRESSION
               else JSElementTypes.SATISFIES_EXPRESSION
    // The keyword is consumed before the type. The element type is returned rather than used to
    // close a node here.
    builder.advanceLexer()
    parseAssertedType()
    return type
  }

  /** The type of `x as T` or `<T>x`; `const` there is the const assertion's type. */
  private fun parseAssertedType() {
    if (builder.tokenType === JSTokenTypes.CONST_KEYWORD) parser.buildTokenElement(BasicTypeScriptStubElementTypes.CONST_TYPE)
    else parser.typeParser.parseType()
  }

  /**
   * A line break before "as" or "satisfies" stops them from being type operators, so they get
   * neither priority 6 nor an operand here.
   */
  private fun isTypeOperator() = (builder.tokenType === JSTokenTypes.AS_KEYWORD || builder.tokenType === JSTokenTypes.SATISFIES_KEYWORD) &&
                                 !LineTerminators.hasLineTerminatorBefore(builder)

  /** `x!` on the same line, and type arguments before a call: `f<T>(x)`. */
  override fun parseDialectSpecificMemberExpressionPart(markerRef: Ref<PsiBuilder.Marker>, isInExtendsOrImplementsList: Boolean): Boolean {
    if (builder.tokenType === JSTokenTypes.EXCL && !LineTerminators.hasLineTerminatorBefore(builder)) {
      builder.advanceLexer()
      // The operand parsed so far is closed as a non-null expression, and a new marker is placed
      // before it. In "a!.b!" each step therefore wraps the one before it.
      markerRef.get().done(JSElementTypes.NOT_NULL_EXPRESSION)
      markerRef.set(markerRef.get().precede())
      return true
    }
    // Type arguments are never taken inside extends or implements lists. Elsewhere they are tried,
    // and they are kept only when the type parser accepts them.
    return !isInExtendsOrImplementsList && parser.typeParser.parseOptionalTypeArgumentListInExpression()
  }
}
