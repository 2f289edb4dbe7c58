/*
 * File type for a JavaScript dialect that names the dialect its files use by default.
 */
package com.intellij.lang.javascript.types

import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.openapi.fileTypes.FileType

interface JavaScriptDialectFileType : FileType {
  fun getDefaultLanguage(): JSLanguageDialect
}
