/*
 * Maps a JavaScript highlight kind to its attributes key and debug name.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.openapi.editor.colors.TextAttributesKey

interface JSHighlightDescriptor {
  fun getAttributesKey(highlighter: JSHighlighter): TextAttributesKey

  fun getDebugName(): String
}
