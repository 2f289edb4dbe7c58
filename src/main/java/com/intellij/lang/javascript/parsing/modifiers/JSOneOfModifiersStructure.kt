/*
 * Matches one token from a fixed set and keeps it only when the tokens after it pass the caller's
 * predicate, otherwise rolling the builder back to just before it.
 */
package com.intellij.lang.javascript.parsing.modifiers

import com.intellij.lang.PsiBuilder
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import java.util.EnumSet
import java.util.function.Predicate

/**
 * A single modifier token, any one of the given types.
 */
open class JSOneOfModifiersStructure(vararg tokens: IElementType) : JSModifiersStructure {
  private val myTokens = TokenSet.create(*tokens)

  override fun isPossibleLookahead(builder: PsiBuilder): Boolean = builder.tokenType in myTokens

  /**
   * The predicate accepts anything, so a matching token is always consumed.
   */
  override fun parseOptimistically(builder: PsiBuilder): EnumSet<JSModifiersParseResult> = parse(builder) { true }

  override fun parse(builder: PsiBuilder, isPossibleAfterModifiersLookahead: Predicate<in PsiBuilder>): EnumSet<JSModifiersParseResult> {
    val results = EnumSet.noneOf(JSModifiersParseResult::class.java)
    if (!isPossibleLookahead(builder)) return results
    // Read before advancing because the results describe the consumed token; with ASYNC_KEYWORD on
    // "async function" and a predicate accepting "function", the result is LEXER_ADVANCED and
    // ASYNC_FOUND.
    val tokenType = builder.tokenType
    val marker = builder.mark()
    builder.advanceLexer()
    // The token is a modifier only if what follows it may follow modifiers; otherwise it is given back.
    if (!isPossibleAfterModifiersLookahead.test(builder)) {
      marker.rollbackTo()
      return results
    }
    marker.drop()
    addModifierResults(tokenType, results)
    return results
  }
}
