/*
 * Adapts the JSX expression parser to Flow syntax: a `<` can begin a generic arrow function,
 * member expressions can carry type arguments, and a property name followed by `<` starts a
 * method. Binary operator priority first asks the shared ES6 helper, which works on `>` tokens,
 * before the base rules. `parenthesizedLevel` records how deeply parenthesized expressions are
 * currently nested, for readers outside this class.
 */
package com.intellij.lang.javascript.flow.psi

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXExpressionParser
import com.intellij.openapi.util.Ref

class FlowJSExpressionParser(parser: FlowJSParser) : JSXExpressionParser<FlowJSParser>(parser) {
  /**
   * Incremented on entry to and decremented on exit from each parenthesized expression, so it is
   * zero outside any parentheses and 2 inside `((x))`.
   */
  var parenthesizedLevel = 0
    private set

  override fun parseUnaryExpression(): Boolean {
    // Only when the arrow-function parse reports success is the base unary parse skipped;
    // otherwise the `<` is handled by the base rules.
    if (builder.tokenType === JSTokenTypes.LT && parser.functionParser.parseArrowFunction()) {
      return true
    }
    return super.parseUnaryExpression()
  }

  override fun getCurrentBinarySignPriority(allowIn: Boolean, advance: Boolean): Int {
    val priority = ES6ExpressionParser.collapseGtAndGetPriority(advance, builder)
    // A positive priority from the helper wins; zero or below hands the decision to the base
    // rules.
    return if (priority > 0) priority else super.getCurrentBinarySignPriority(allowIn, advance)
  }

  override fun isFunctionPropertyStart(builder: PsiBuilder): Boolean {
    // For example `foo<T>() {}`: a property-name token directly followed by `<` marks a method
    // with type parameters.
    return JSKeywordSets.PROPERTY_NAMES.contains(builder.tokenType) && builder.lookAhead(1) === JSTokenTypes.LT || super.isFunctionPropertyStart(builder)
  }

  override fun parseDestructuringArrayElement() {
    // The marker is always closed, either as a rest element for `...x` or with whatever element
    // type the destructuring parse returns.
    val arrayElement = builder.mark()
    if (builder.tokenType === JSTokenTypes.DOT_DOT_DOT) {
      parseDestructuringRestElementNoMarker(true)
      arrayElement.done(BasicJavaScriptStubElementTypes.DESTRUCTURING_ARRAY_REST)
    }
    else {
      arrayElement.done(parseDestructuringElementNoMarker(true, false))
    }
  }

  override fun parseDialectSpecificMemberExpressionPart(markerRef: Ref<PsiBuilder.Marker>, isInExtendsOrImplementsList: Boolean): Boolean {
    // Type arguments are tried before the base member-expression part, so `f<T>(x)` keeps `<T>` as
    // arguments rather than a comparison.
    return parser.typeParser.parseOptionalTypeArgumentListInExpression() ||
           super.parseDialectSpecificMemberExpressionPart(markerRef, isInExtendsOrImplementsList)
  }

  override fun parseParenthesizedExpression() {
    // The `finally` block keeps the counter balanced even when the nested parse exits by an
    // exception.
    try {
      parenthesizedLevel++
      super.parseParenthesizedExpression()
    }
    finally {
      parenthesizedLevel--
    }
  }

  override fun getFunctionPropertyElementType() = BasicJavaScriptStubElementTypes.TYPESCRIPT_FUNCTION_PROPERTY
}
