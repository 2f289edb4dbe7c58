package com.intellij.lang.javascript.parsing.modifiers

import com.intellij.lang.PsiBuilder
import java.util.EnumSet
import java.util.function.Predicate

/**
 * Modifier groups that must appear in the order given; each group may repeat, but parsing never
 * steps back to an earlier one.
 */
class JSOrderedModifiersStructure(vararg elements: JSModifiersStructure) :
  JSCompositeModifiersStructure(*elements) {

  override fun parseOptimistically(builder: PsiBuilder): EnumSet<JSModifiersParseResult> {
    val result = EnumSet.noneOf(
      JSModifiersParseResult::class.java)
    var i = 0
    while (i < elements.size) {
      val elementResult = elements[i].parseOptimistically(builder)
      // Advancing keeps the same element; only a pass that consumes nothing moves on, so the loop
      // ends once no element consumes.
      if (elementResult.contains(JSModifiersParseResult.LEXER_ADVANCED)) {
        // the same element is parsed again as long as it keeps consuming tokens
        result.addAll(elementResult)
        continue
      }
      i++
    }
    return result
  }

  override fun parse(builder: PsiBuilder, isPossibleAfterModifiersLookahead: Predicate<in PsiBuilder>): EnumSet<JSModifiersParseResult> {
    val results = EnumSet.noneOf(JSModifiersParseResult::class.java)
    var resultsBeforeMarker = EnumSet.noneOf(JSModifiersParseResult::class.java)
    var marker = builder.mark()
    // The marker sits after the last group that had a valid continuation, so a failed later group
    // rolls back only to there.
    for (i in elements.indices) {
      val elementResults = elements[i].parse(builder, isPossibleAfterModifiersLookahead)

      if (elementResults.contains(JSModifiersParseResult.LEXER_ADVANCED)) {
        // at this point of time we have parsed some modifiers at least
        results.addAll(elementResults)
        run loop@{
          for (j in i + 1 until elements.size) {
            if (elements[j].isPossibleLookahead(builder)) {
              // Snapshot at the marker, so a rollback can report what was parsed up to it.
              resultsBeforeMarker = results.clone()
              marker.drop()
              marker = builder.mark()
              return@loop
            }
          }
          // no following element can start here
          return successOrRollback(builder, isPossibleAfterModifiersLookahead, marker, resultsBeforeMarker, results)
        }
      }
    }
    // Every element was tried without a failure, so everything consumed is kept.
    marker.drop()
    return results
  }
}
