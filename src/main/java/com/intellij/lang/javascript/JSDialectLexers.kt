/*
 * Binds the shared JSFlexLexer scanner to each dialect. Every class fixes one DialectOptionHolder
 * and passes the reader and the highlight and JSDoc-types flags through unchanged, so the class
 * chosen alone decides the option holder the scanner lexes with.
 */
package com.intellij.lang.javascript

import java.io.Reader

// The scanners DialectOptionHolder loads by name, one per dialect: (reader, highlightMode, jsDocTypesMode).

class _JSXLexer(reader: Reader?, highlightMode: Boolean, jsDocTypesMode: Boolean)
  : JSFlexLexer(reader, DialectOptionHolder.JS_WITH_JSX, highlightMode, jsDocTypesMode)

class _TSLexer(reader: Reader?, highlightMode: Boolean, jsDocTypesMode: Boolean)
  : JSFlexLexer(reader, DialectOptionHolder.TS, highlightMode, jsDocTypesMode)

class _TSXLexer(reader: Reader?, highlightMode: Boolean, jsDocTypesMode: Boolean)
  : JSFlexLexer(reader, DialectOptionHolder.TSX, highlightMode, jsDocTypesMode)

class _FLOWLexer(reader: Reader?, highlightMode: Boolean, jsDocTypesMode: Boolean)
  : JSFlexLexer(reader, DialectOptionHolder.FLOW, highlightMode, jsDocTypesMode)

class _JS_1_5Lexer(reader: Reader?, highlightMode: Boolean, jsDocTypesMode: Boolean)
  : JSFlexLexer(reader, DialectOptionHolder.JS_1_5, highlightMode, jsDocTypesMode)
