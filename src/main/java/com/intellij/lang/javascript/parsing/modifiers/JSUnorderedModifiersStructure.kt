/*
 * Consumes a run of tokens from myModifiers, in any order and with repeats, stopping at a token
 * outside the set or where LineTerminators reports a line terminator after it. The run is kept
 * only if the caller's predicate accepts the position after it; otherwise the builder rolls back
 * to where it started.
 */
package com.intellij.lang.javascript.parsing.modifiers

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.parsing.LineTerminators
import com.intellij.psi.tree.TokenSet
import java.util.EnumSet
import java.util.function.Predicate

class JSUnorderedModifiersStructure(
  private val myModifiers: TokenSet)
  : JSModifiersStructure {

  override fun isPossibleLookahead(builder: PsiBuilder): Boolean {
    return !LineTerminators.hasLineTerminatorAfter(builder) &&
           myModifiers.contains(builder.tokenType)
  }

  override fun parseOptimistically(builder: PsiBuilder): EnumSet<JSModifiersParseResult> {
    // The predicate always returns true, so any run of modifiers is kept.
    return parse(builder, { _ -> true })
  }

  override fun parse(
    builder: PsiBuilder,
    isPossibleAfterModifiersLookahead: Predicate<in PsiBuilder>,
  ): EnumSet<JSModifiersParseResult> {
    val marker = builder.mark()
    val initialOffset = builder.currentOffset
    while (isPossibleLookahead(builder)) {
      builder.advanceLexer()
    }
    if (isPossibleAfterModifiersLookahead.test(builder)) {
      marker.drop()
    }
    else {
      marker.rollbackTo()
    }
    // After a rollback the offset equals initialOffset, so a rejected run reports no
    // LEXER_ADVANCED.
    return if (builder.currentOffset > initialOffset)
      EnumSet.of(JSModifiersParseResult.LEXER_ADVANCED)
    else
      EnumSet.noneOf(JSModifiersParseResult::class.java)
  }
}
