/*
 * Creates JSDoc lexers, with a flag that selects highlighting mode.
 */
package com.intellij.lang.javascript

import com.intellij.lexer.Lexer
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicJSDocLexerFactory {
  fun create(highlightMode: Boolean): Lexer
}
