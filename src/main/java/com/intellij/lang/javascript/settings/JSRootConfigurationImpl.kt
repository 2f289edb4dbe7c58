/*
 * Holds the language level in memory as its id string; each read resolves the id through
 * JSLanguageLevel.ofId, storing null clears it, and storing only assigns the field.
 */
package com.intellij.lang.javascript.settings

import com.intellij.lang.javascript.dialects.JSLanguageLevel

/**
 * Keeps the project's language level as its id; nothing stored means the default level.
 */
class JSRootConfigurationImpl : JSRootConfiguration() {
  private var storedLevel: String? = null

  override fun getLanguageLevel(): JSLanguageLevel = JSLanguageLevel.ofId(storedLevel)

  override fun storeLanguageLevelAndUpdateCaches(languageLevel: JSLanguageLevel?) {
    storedLevel = languageLevel?.getId()
  }

  override fun getStoredLanguageLevel(): String? = storedLevel
}
