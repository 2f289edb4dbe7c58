/*
 * Combines several modifier structures; the composite may start wherever any of its elements may,
 * and subclasses supply the parsing. successOrRollback is their shared last step: the lookahead
 * predicate decides whether the tokens consumed after the marker stay, with the full result set,
 * or are undone, with only the results gathered before the marker.
 */
package com.intellij.lang.javascript.parsing.modifiers

import com.intellij.lang.PsiBuilder
import java.util.EnumSet
import java.util.function.Predicate

/**
 * Modifiers made of several structures; subclasses decide how the elements combine.
 */
abstract class JSCompositeModifiersStructure(vararg val elements: JSModifiersStructure) : JSModifiersStructure {
  override fun isPossibleLookahead(builder: PsiBuilder): Boolean = elements.any { it.isPossibleLookahead(builder) }

  /**
   * Ends a parse whose last element consumed the tokens after the marker. If what follows may
   * follow modifiers, those tokens are kept with all the results; otherwise parsing goes back to
   * the marker and reports what was parsed up to it.
   */
  protected fun successOrRollback(builder: PsiBuilder, isPossibleAfterModifiersLookahead: Predicate<in PsiBuilder>, marker: PsiBuilder.Marker,
                                  resultsBeforeMarker: EnumSet<JSModifiersParseResult>,
                                  results: EnumSet<JSModifiersParseResult>): EnumSet<JSModifiersParseResult> {
    if (isPossibleAfterModifiersLookahead.test(builder)) {
      marker.drop()
      return results
    }
    marker.rollbackTo()
    return resultsBeforeMarker
  }
}
