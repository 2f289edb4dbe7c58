/*
 * Abstract project service holding the JavaScript language level. The companion looks up the
 * implementation registered for a project: getInstance goes through service, and getInstanceOrNull
 * goes through serviceOrNull, which returns null when no implementation is registered.
 */
package com.intellij.lang.javascript.settings

import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceOrNull
import com.intellij.openapi.project.Project
import kotlin.jvm.JvmStatic

/**
 * Project settings that depend on the ECMA Script version
 */
abstract class JSRootConfiguration {
  abstract fun getLanguageLevel(): JSLanguageLevel

  /**
   * Stores the [languageLevel] and updates the caches
   */
  abstract fun storeLanguageLevelAndUpdateCaches(languageLevel: JSLanguageLevel?)
  abstract fun getStoredLanguageLevel(): String?

  companion object {

    @JvmStatic
    fun getInstance(project: Project): JSRootConfiguration {
      return project.service<JSRootConfiguration>()
    }

    @JvmStatic
    fun getInstanceOrNull(project: Project): JSRootConfiguration? {
      return project.serviceOrNull<JSRootConfiguration>()
    }
  }
}
