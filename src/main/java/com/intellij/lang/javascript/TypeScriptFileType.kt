/*
 * Registers the TypeScript file type on the TypeScript dialect, with a fixed name, a localized
 * description, the "ts" default extension and its icon.
 */
package com.intellij.lang.javascript

import com.intellij.openapi.fileTypes.LanguageFileType
import icons.JavaScriptCoreIcons
import javax.swing.Icon

object TypeScriptFileType : LanguageFileType(JavaScriptSupportLoader.TYPESCRIPT) {
  override fun getName(): String {
    return "TypeScript"
  }

  override fun getDescription(): String {
    return JavaScriptParserBundle.message("filetype.typescript.description")
  }

  override fun getDefaultExtension(): String {
    return JavaScriptSupportLoader.TYPESCRIPT_FILE_EXTENSION
  }

  override fun getIcon(): Icon {
    return JavaScriptCoreIcons.FileTypes.TypeScriptFile
  }
}
