/*
 * Decides by lookahead whether the tokens at the builder's position start an arrow function
 * expression or an arrow function type. The is* entry points set a marker, run the matching
 * check*, and roll back, so the check* methods may advance the lexer freely. Callers that use
 * check* directly are left wherever the scan stopped. Parameter lists are judged one element at a
 * time with a three-valued verdict: YES or NO ends the scan, while UNSURE moves on to the next
 * comma. Bracketed groups are skipped by helpers that track nesting with a stack or with
 * recursion, and fail on a closer that does not match.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSKeywordSets.IDENTIFIER_NAMES
import com.intellij.lang.javascript.JSTokenTypes.AND
import com.intellij.lang.javascript.JSTokenTypes.ARROWS
import com.intellij.lang.javascript.JSTokenTypes.AT
import com.intellij.lang.javascript.JSTokenTypes.COLON
import com.intellij.lang.javascript.JSTokenTypes.COMMA
import com.intellij.lang.javascript.JSTokenTypes.DOT_DOT_DOT
import com.intellij.lang.javascript.JSTokenTypes.EQ
import com.intellij.lang.javascript.JSTokenTypes.GT
import com.intellij.lang.javascript.JSTokenTypes.LBRACE
import com.intellij.lang.javascript.JSTokenTypes.LBRACE_OR
import com.intellij.lang.javascript.JSTokenTypes.LBRACKET
import com.intellij.lang.javascript.JSTokenTypes.LPAR
import com.intellij.lang.javascript.JSTokenTypes.LT
import com.intellij.lang.javascript.JSTokenTypes.OR
import com.intellij.lang.javascript.JSTokenTypes.OR_RBRACE
import com.intellij.lang.javascript.JSTokenTypes.QUEST
import com.intellij.lang.javascript.JSTokenTypes.RBRACE
import com.intellij.lang.javascript.JSTokenTypes.RBRACKET
import com.intellij.lang.javascript.JSTokenTypes.RPAR
import com.intellij.psi.tree.IElementType
import com.intellij.util.ThreeState
import java.util.ArrayDeque

object JSArrowFunctionDetector {
  /**
   * Maps each opener to its closer. Lookups by key find openers, and containsValue spots stray
   * closers.
   */
  private val PARENS = mapOf(LPAR to RPAR, LBRACE to RBRACE, LBRACKET to RBRACKET,
                             LBRACE_OR to OR_RBRACE)
  /**
   * Adds angle brackets. This map is used only after a type colon, where `<` opens type arguments
   * rather than a comparison.
   */
  private val GENERIC_PARENS = mapOf(LT to GT) + PARENS

  /**
   * The rollback restores the builder's original position whatever the check returns.
   */
  fun isArrowFunctionExpression(builder: PsiBuilder, parser: FunctionParser<*>): Boolean {
    val marker = builder.mark()
    val result = checkArrowFunctionExpression(builder, parser)
    marker.rollbackTo()
    return result
  }

  /**
   * Optional leading type parameters such as `<T>` are skipped first, and then a `(` is required.
   */
  fun checkArrowFunctionExpression(builder: PsiBuilder, parser: FunctionParser<*>): Boolean {
    skipAngleBrackets(builder)
    if (builder.tokenType !== LPAR) return false

    val next = builder.lookAhead(1)
    if (!parser.isValidFirstParameterStart(next)) return false

    builder.advanceLexer()
    // A `()` list skips this loop. Otherwise each pass judges one parameter, and a comma directly
    // followed by `=` is accepted at once.
    if (next !== RPAR) {
      while (!builder.eof()) {
        val tokenType = builder.tokenType
        if (tokenType === RPAR) {
          builder.advanceLexer()
          break
        }
        if (tokenType === COMMA) {
          if (builder.lookAhead(1) === EQ) return true
          builder.advanceLexer()
        }
        val result = checkCommaSeparatedListElement(builder, parser)
        // UNSURE means the element ended at `,` or `)` without a verdict, so the loop goes on to
        // the next element.
        if (result !== ThreeState.UNSURE) return result.toBoolean()
      }
    }
    else {
      builder.advanceLexer()
      // For `()` followed by `:`, the colon is taken as a return type annotation, and true is
      // returned without looking for the arrow.
      if (builder.tokenType === COLON) return true
    }

    // The old value, possibly null, is put back in the finally block, so the trial parse of the
    // return type never leaves remapping switched off.
    val data = builder.getUserData(ExpressionParser.PROHIBIT_TOKEN_REMAPPING)
    try {
      builder.putUserData(ExpressionParser.PROHIBIT_TOKEN_REMAPPING, true)
      // After `)`, a `:` must begin a parsable return type. That parse moves past the type, so the
      // arrow test below sees the token after it.
      if (builder.tokenType === COLON && !parser.parser.typeParser.tryParseArrowFunctionReturnType()) return false
    }
    finally {
      builder.putUserData(ExpressionParser.PROHIBIT_TOKEN_REMAPPING, data)
    }

    // The final verdict needs one of the ARROWS tokens at the current position.
    return ARROWS.contains(builder.tokenType)
  }

  /**
   * Scans one parameter up to, but not consuming, the `,` or `)` that ends it. For `(a, b) =>`,
   * both `a` and `b` give UNSURE and the caller reaches the arrow. For `(a + b)`, the `+` gives
   * NO.
   */
  private fun checkCommaSeparatedListElement(builder: PsiBuilder, parser: FunctionParser<*>): ThreeState {
    var seenEquals = false
    var seenTypeColon = false

    while (!builder.eof()) {
      val tokenType = builder.tokenType
      // Nested groups, such as the destructuring pattern `{x}` or the default value `f(1)`, are
      // skipped whole, and an unbalanced group gives NO.
      if (PARENS.containsKey(tokenType)) {
        if (!skipParentheses(builder, PARENS)) return ThreeState.NO
        continue
      }
      if (seenTypeColon && tokenType === LT) {
        if (!skipParentheses(builder, GENERIC_PARENS)) return ThreeState.NO
        continue
      }
      if (tokenType === COMMA || tokenType === RPAR) {
        break
      }
      // After `=` the remaining tokens belong to a default value and are skipped without being
      // judged.
      if (seenEquals) {
        builder.advanceLexer()
        continue
      }
      if (tokenType === EQ) {
        seenEquals = true
      }
      else if (tokenType === QUEST) {
        val lookahead = builder.lookAhead(1)
        // A `?` followed by `:`, `=`, `,` or `)` marks an optional parameter such as `a?: T`. Any
        // other `?` is allowed only inside a type, and only when colon type casts are supported.
        if (lookahead === COLON || lookahead === EQ || lookahead === COMMA || lookahead === RPAR) {
          return ThreeState.YES
        }
        else if (!seenTypeColon || !parser.supportsColonTypeCast()) {
          return ThreeState.NO
        }
      }
      else if (tokenType === COLON) {
        // Without colon type casts, `a:` inside parentheses can only be a typed parameter. With
        // them, the colon is ambiguous and the scan continues in type mode.
        if (!parser.supportsColonTypeCast()) return ThreeState.YES
        seenTypeColon = true
      }
      else if (!seenTypeColon && tokenType === AT) {
        return ThreeState.YES
      }
      else if (!seenTypeColon && tokenType !== DOT_DOT_DOT && !IDENTIFIER_NAMES.contains(tokenType)) {
        return ThreeState.NO
      }
      builder.advanceLexer()
    }

    return ThreeState.UNSURE
  }

  fun isArrowFunctionType(builder: PsiBuilder, parser: FunctionParser<*>): Boolean {
    val marker = builder.mark()
    val result = checkArrowFunctionType(builder, parser)
    marker.rollbackTo()
    return result
  }

  /**
   * A leading `<` is accepted as a generic function type without further checks.
   */
  fun checkArrowFunctionType(builder: PsiBuilder, parser: FunctionParser<*>): Boolean {
    if (builder.tokenType === LT) {
      return true
    }

    if (builder.tokenType !== LPAR) return false

    var next = builder.lookAhead(1)
    if (!parser.isValidFirstParameterStart(next)) return false

    // `()` and `(...` are accepted straight away.
    if (next !== RPAR && next !== DOT_DOT_DOT) {
      builder.advanceLexer()
      var foundParameter = false
      while (!builder.eof() && parser.parser.isIdentifierName(builder.tokenType)) {
        builder.advanceLexer()
        foundParameter = true
      }
      // NO from the helper means a balanced group with no `|` or `&` inside, which is taken as a
      // destructuring parameter. The helper stops on the closer, so it is advanced past here.
      if (builder.tokenType === LBRACE || builder.tokenType === LBRACKET) {
        val state = skipAndCheckUnionOrIntersection(builder)
        if (state === ThreeState.NO) {
          builder.advanceLexer()
          foundParameter = true
        }
      }
      if (!foundParameter) return false
      next = builder.tokenType
      // A `:`, `,`, `?` or `=` after the first parameter settles the case, while `(a)` must still
      // be followed by an arrow.
      if (next === COLON || next === COMMA || next === QUEST || next === EQ) return true
      if (next !== RPAR) return false
      builder.advanceLexer()
      if (!ARROWS.contains(builder.tokenType)) return false
    }
    return true
  }

  /**
   * Counts `<` and `>` starting from the first `<`, and returns after consuming the `>` that
   * balances it, or at eof. For `<T, U<V>>`, the balance goes 1, 2, 1, 0.
   */
  private fun skipAngleBrackets(builder: PsiBuilder) {
    if (builder.tokenType !== LT) return
    builder.advanceLexer()

    var balance = 1
    while (true) {
      if (builder.eof()) return
      val tokenType = builder.tokenType
      if (tokenType === LT) {
        balance++
      }
      else if (tokenType === GT) {
        balance--
      }
      builder.advanceLexer()
      if (balance == 0) return
    }
  }

  /**
   * The first token must be an opener. Returns true just after consuming the closer that empties
   * the stack. For `{a: [1]}` the stack grows to `{ [`, pops at `]`, and pops at `}`. A closer
   * that does not match the top, or eof, gives false.
   */
  private fun skipParentheses(builder: PsiBuilder, parens: Map<IElementType, IElementType>): Boolean {
    val leftParens = ArrayDeque<IElementType?>()
    val firstToken = builder.tokenType
    assert(parens.containsKey(firstToken))
    leftParens.push(firstToken)
    builder.advanceLexer()

    while (!builder.eof()) {
      val tokenType = builder.tokenType

      if (tokenType === parens[leftParens.peek()]) {
        leftParens.pop()
      }
      else if (parens.containsValue(tokenType)) {
        return false
      }
      else if (parens.containsKey(tokenType)) {
        leftParens.push(tokenType)
      }
      builder.advanceLexer()
      if (leftParens.isEmpty()) return true
    }
    return false
  }

  /**
   * Starts on an opener and returns while still positioned on its matching closer. YES means `|`
   * or `&` appears at some depth, and UNSURE means a mismatched closer or eof.
   */
  private fun skipAndCheckUnionOrIntersection(builder: PsiBuilder): ThreeState {
    val lpar = builder.tokenType
    val rpar = PARENS[lpar]
    var hasUnionOrIntersection = false

    builder.advanceLexer()
    while (!builder.eof()) {
      val tokenType = builder.tokenType
      if (tokenType === rpar) return ThreeState.fromBoolean(hasUnionOrIntersection)
      if (PARENS.containsValue(tokenType)) return ThreeState.UNSURE
      if (tokenType === OR || tokenType === AND) hasUnionOrIntersection = true
      if (PARENS.containsKey(tokenType)) {
        val isUnionOrIntersectionInner = skipAndCheckUnionOrIntersection(builder)
        if (isUnionOrIntersectionInner === ThreeState.UNSURE) return ThreeState.UNSURE
        hasUnionOrIntersection = hasUnionOrIntersection or (isUnionOrIntersectionInner === ThreeState.YES)
      }
      // After a recursive call the builder sits on the inner closer, so this advance steps past
      // it.
      builder.advanceLexer()
    }
    return ThreeState.UNSURE
  }
}
