/*
 * Hands out one shared block-statement element type per combination of dialect, async flag and
 * generator flag. The static lookup caches results in a concurrent map keyed by the data class. On
 * a miss it asks the registered factory service to create the type, so computeIfAbsent runs create
 * at most once per key.
 */
package com.intellij.lang.javascript.types

import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.openapi.components.service
import com.intellij.psi.tree.IElementType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Factory for [JSBlockStatementElementType] types.
 */
interface JSBlockStatementElementTypeFactory {

  /**
   * Being a data class, equal combinations compare and hash equal, so they share one cached entry.
   */
  data class JSBlockStatementElementTypeKey(
    val language: JSLanguageDialect,
    val isAsyncContext: Boolean,
    val isGeneratorContext: Boolean,
  )

  companion object {
    /**
     * Returns a singleton instance of the [JSBlockStatementElementType] for given configuration.
     */
    @JvmStatic
    fun getBlockStatementElementType(
      language: JSLanguageDialect, isAsyncContext: Boolean, isGeneratorContext: Boolean,
    ): IElementType =
      types.computeIfAbsent(JSBlockStatementElementTypeKey(language, isAsyncContext, isGeneratorContext),
                            ::getBlockStatementElementType)

    private val types: ConcurrentMap<JSBlockStatementElementTypeKey, IElementType> = ConcurrentHashMap()

    /**
     * Cache-miss path, which delegates creation to whatever implementation is registered as the
     * service.
     */
    private fun getBlockStatementElementType(key: JSBlockStatementElementTypeKey): IElementType {
      return service<JSBlockStatementElementTypeFactory>().create(key.language, key.isAsyncContext, key.isGeneratorContext)
    }
  }

  /**
   * Creates a [JSBlockStatementElementType] for given configuration.
   */
  fun create(language: JSLanguageDialect, isAsyncContext: Boolean, isGeneratorContext: Boolean): IElementType
}
