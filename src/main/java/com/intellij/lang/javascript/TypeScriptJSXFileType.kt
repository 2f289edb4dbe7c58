/*
 * Registers the TypeScript JSX file type on the TypeScript JSX dialect, with a fixed name, a
 * localized description, the "tsx" default extension and its icon.
 */
package com.intellij.lang.javascript

import com.intellij.openapi.fileTypes.LanguageFileType
import icons.JavaScriptCoreIcons
import javax.swing.Icon

object TypeScriptJSXFileType : LanguageFileType(JavaScriptSupportLoader.TYPESCRIPT_JSX) {
  override fun getName(): String {
    return "TypeScript JSX"
  }

  override fun getDescription(): String {
    return JavaScriptParserBundle.message("filetype.typescript.jsx.description")
  }

  override fun getDefaultExtension(): String {
    return JavaScriptSupportLoader.TSX_FILE_EXTENSION
  }

  override fun getIcon(): Icon {
    return JavaScriptCoreIcons.FileTypes.TSX
  }
}
