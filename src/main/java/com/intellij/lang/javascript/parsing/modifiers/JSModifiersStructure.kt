/*
 * Sets the contract every modifier pattern implements, together with its shared result
 * bookkeeping. Implementations consume tokens and build their EnumSet through addModifierResults,
 * so callers learn whether the lexer moved and which of async, "*" or get/set was seen; the two
 * parse methods differ only in whether the following tokens can veto the consumed modifiers.
 */
package com.intellij.lang.javascript.parsing.modifiers

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.psi.tree.IElementType
import java.util.EnumSet
import java.util.function.Predicate

/**
 * A pattern of modifier tokens. Parsing reports what it consumed: LEXER_ADVANCED for any token,
 * and ASYNC_FOUND, MULT_FOUND or GET_SET_FOUND for `async`, `*` and `get`/`set`.
 */
interface JSModifiersStructure {
  enum class JSModifiersParseResult { LEXER_ADVANCED, ASYNC_FOUND, MULT_FOUND, GET_SET_FOUND }

  /** True when the current token can start these modifiers. */
  fun isPossibleLookahead(builder: PsiBuilder): Boolean

  /** Parses as many modifiers as match, whatever follows them. */
  fun parseOptimistically(builder: PsiBuilder): EnumSet<JSModifiersParseResult>

  /** Parses the modifiers and keeps them only if the tokens after them satisfy the predicate. */
  fun parse(builder: PsiBuilder, isPossibleAfterModifiersLookahead: Predicate<in PsiBuilder>): EnumSet<JSModifiersParseResult>
}

typealias JSModifiersParseResult = JSModifiersStructure.JSModifiersParseResult

/** Adds to the results what consuming a token of this type reports. */
internal fun addModifierResults(tokenType: IElementType?, results: EnumSet<JSModifiersParseResult>) {
  // LEXER_ADVANCED is added on every call, so each consumed token marks the set; get and set both
  // map to GET_SET_FOUND, and any other type, null included, adds nothing more.
  results.add(JSModifiersParseResult.LEXER_ADVANCED)
  when (tokenType) {
    JSTokenTypes.ASYNC_KEYWORD -> results.add(JSModifiersParseResult.ASYNC_FOUND)
    JSTokenTypes.MULT -> results.add(JSModifiersParseResult.MULT_FOUND)
    JSTokenTypes.GET_KEYWORD, JSTokenTypes.SET_KEYWORD -> results.add(JSModifiersParseResult.GET_SET_FOUND)
  }
}
