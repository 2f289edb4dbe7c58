/*
 * Registers the JSX file type: name JSX, extension jsx, localized description and display name
 * from the parser bundle, and the ECMA_SCRIPT_6 dialect as its language.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.types.JavaScriptDialectFileType
import com.intellij.openapi.fileTypes.LanguageFileType

import icons.JavaScriptCoreIcons

import javax.swing.Icon

object JSXFileType : LanguageFileType(JavaScriptSupportLoader.ECMA_SCRIPT_6), JavaScriptDialectFileType {
  const val DEFAULT_EXTENSION = "jsx"

  override fun getName(): String = "JSX"

  override fun getDescription(): String = JavaScriptParserBundle.message("filetype.jsx.description")

  override fun getDisplayName(): String = JavaScriptParserBundle.message("filetype.jsx.display.name")

  override fun getDefaultExtension(): String = DEFAULT_EXTENSION

  override fun getIcon(): Icon = JavaScriptCoreIcons.FileTypes.Jsx

  override fun getDefaultLanguage(): JSLanguageDialect = defaultLanguage
  /**
   * Marks this type as secondary rather than a primary file type.
   */
  override fun isSecondary(): Boolean = true

  /**
   * Holds the same dialect given to the constructor, typed as JSLanguageDialect so
   * getDefaultLanguage can return the narrower type.
   */
  private val defaultLanguage: JSLanguageDialect = JavaScriptSupportLoader.ECMA_SCRIPT_6
}
