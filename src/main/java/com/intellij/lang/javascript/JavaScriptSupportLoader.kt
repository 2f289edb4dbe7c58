/*
 * Gathers the JavaScript file type, the dialect singletons and the file extension strings in one
 * place, so other code can refer to them without naming each dialect class. @JvmField lets Java
 * callers read them as plain static fields.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect
import com.intellij.lang.javascript.dialects.FlowJSLanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.openapi.fileTypes.LanguageFileType
import kotlin.jvm.JvmField

object JavaScriptSupportLoader {
  @JvmField
  val JAVASCRIPT: LanguageFileType = JavaScriptFileType
  @JvmField
  val ECMA_SCRIPT_6: JSLanguageDialect = ECMA6LanguageDialect.INSTANCE
  @JvmField
  val TYPESCRIPT: JSLanguageDialect = TypeScriptLanguageDialect.INSTANCE
  @JvmField
  val TYPESCRIPT_JSX: JSLanguageDialect = TypeScriptJSXLanguageDialect.INSTANCE
  @JvmField
  val FLOW_JS: JSLanguageDialect = FlowJSLanguageDialect.INSTANCE

  /**
   * Only an alias, so reading it yields the same object as ECMA_SCRIPT_6.
   */
  @Deprecated(message = "Use {@link #ECMA_SCRIPT_6}.")
  @JvmField
  val JAVASCRIPT_1_8: JSLanguageDialect = ECMA_SCRIPT_6
  const val JS_FILE_EXTENSION: String = "js"
  const val TYPESCRIPT_FILE_EXTENSION: String = "ts"
  /**
   * Holds a compound extension with an inner dot, unlike the other single-part extensions here.
   */
  const val FLOW_FILE_EXTENSION: String = "js.flow"
  const val TSX_FILE_EXTENSION: String = "tsx"
  const val JSX_FILE_EXTENSION: String = "jsx"
}
