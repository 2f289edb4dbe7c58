/*
 * Builds a dialect's lexer from its option holder, outside JSDoc types mode and by default outside
 * highlight mode, and adapts the host adapter's state reporting. start clears the scanner before
 * the adapter restarts it. Each locateToken first records whether the scanner is restartable at
 * the coming token, and getState uses that record.
 */
package com.intellij.lang.javascript

import com.intellij.lexer.FlexAdapter

/**
 * The lexer of a dialect: the generated scanner its option holder names, behind the host's
 * adapter. The scanner's own state is cleared before each start, and state 0 (where highlighting
 * may restart) is reported only where the scanner says it is restartable.
 */
class JSFlexAdapter private constructor(private val lexer: _JavaScriptLexer) : FlexAdapter(lexer) {
  constructor(optionHolder: DialectOptionHolder, highlightMode: Boolean = false)
    : this(optionHolder.createLexer(highlightMode, false) as _JavaScriptLexer)

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    lexer.clearState()
    super.start(buffer, startOffset, endOffset, initialState)
  }

  /** Whether the scanner could restart where the current token starts. */
  private var restartable = true

  override fun locateToken() {
    restartable = lexer.isRestartableState()
    super.locateToken()
  }

  override fun getState(): Int {
    val state = super.getState()
    // Only a 0 is replaced, by the scanner's non-restartable initial state; every other state
    // passes through unchanged.
    return if (state == 0 && !restartable) lexer.getNonRestartableInitialState() else state
  }
}
