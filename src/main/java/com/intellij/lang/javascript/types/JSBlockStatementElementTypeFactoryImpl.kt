/*
 * Builds a new block-statement element type on every call, with debug name BLOCK_STATEMENT and a
 * toString listing the dialect id, then async and generator when set; a generator block that is
 * not async prints as BLOCK_STATEMENT(<dialect id>, generator).
 */
package com.intellij.lang.javascript.types

import com.intellij.lang.javascript.JSElementType
import com.intellij.lang.javascript.JSLanguageDialect

/**
 * Block statement types named after their context, for example BLOCK_STATEMENT(TypeScript, async).
 */
class JSBlockStatementElementTypeFactoryImpl : JSBlockStatementElementTypeFactory {
  override fun create(language: JSLanguageDialect, isAsyncContext: Boolean, isGeneratorContext: Boolean): JSElementType {
    val context = listOfNotNull(language.getID(), "async".takeIf { isAsyncContext }, "generator".takeIf { isGeneratorContext })
    return object : JSElementType("BLOCK_STATEMENT"), JSBlockStatementElementType {
      override fun toString(): String = "BLOCK_STATEMENT(${context.joinToString()})"
    }
  }
}
