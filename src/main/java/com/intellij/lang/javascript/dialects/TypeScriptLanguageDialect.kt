package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.TypeScriptFileType
import com.intellij.openapi.fileTypes.LanguageFileType

object TypeScriptLanguageDialect : JSLanguageDialect("TypeScript", DialectOptionHolder.TS) {
  override fun getAssociatedFileType(): LanguageFileType = TypeScriptFileType

  /**
   * Counts as at least any dialect that ECMAScript 6 is at least, as well as its own level.
   */
  override fun isAtLeast(other: JSLanguageDialect): Boolean =
    super.isAtLeast(other) || JavaScriptSupportLoader.ECMA_SCRIPT_6.isAtLeast(other)

}
