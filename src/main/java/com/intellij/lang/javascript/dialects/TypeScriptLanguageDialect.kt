package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.TypeScriptFileType
import com.intellij.openapi.fileTypes.LanguageFileType

object TypeScriptLanguageDialect : JSLanguageDialect("TypeScript", DialectOptionHolder.TS) {
  override fun getAssociatedFileType(): LanguageFileType = TypeScriptFileType

  /**
   * Counts as at least any dialect that plain JavaScript is at least, as well as its own level.
   */
  override fun isAtLeast(other: JSLanguageDialect): Boolean =
    super.isAtLeast(other) || JavascriptLanguage.INSTANCE.isAtLeast(other)

}
