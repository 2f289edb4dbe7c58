/*
 * Registers a single file type for the Flow dialect, tied to JavaScriptSupportLoader.FLOW_JS both
 * in its constructor and as its default language. Its description and display name come from the
 * parser message bundle.
 */
package com.intellij.lang.javascript

import com.intellij.icons.AllIcons
import com.intellij.lang.javascript.types.JavaScriptDialectFileType
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.util.NlsContexts
import org.jetbrains.annotations.Nls

import javax.swing.Icon

object FlowJSFileType : LanguageFileType(JavaScriptSupportLoader.FLOW_JS), JavaScriptDialectFileType {
  override fun getName() = "Flow"

  override fun getDescription(): @NlsContexts.Label String {
    return JavaScriptParserBundle.message("filetype.flow.description")
  }

  override fun getDisplayName(): @Nls String {
    return JavaScriptParserBundle.message("filetype.flow.display.name")
  }

  /**
   * Has no leading dot and spans two parts.
   */
  override fun getDefaultExtension() = "js.flow"

  /**
   * Reuses the plain JavaScript icon.
   */
  override fun getIcon(): Icon = AllIcons.FileTypes.JavaScript

  override fun getDefaultLanguage(): JSLanguageDialect = JavaScriptSupportLoader.FLOW_JS
}
