/*
 * Creates a file element type for a language through the application service that implements this
 * interface. The companion's create looks up that service. In unit test mode, when no service is
 * registered, it falls back to a plain IFileElementType for the language.
 */
package com.intellij.lang.javascript

import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.tree.IFileElementType
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicJavaScriptFileElementTypeFactory {
  fun create(language: Language): IFileElementType

  companion object {
    fun create(language: Language): IFileElementType {
      val factory = ApplicationManager.getApplication().getService(BasicJavaScriptFileElementTypeFactory::class.java)
      if (factory == null && ApplicationManager.getApplication().isUnitTestMode) {
        return IFileElementType(language)
      }
      return factory.create(language)
    }
  }
}
