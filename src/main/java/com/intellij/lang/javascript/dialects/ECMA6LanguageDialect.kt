/*
 * Defines the ECMAScript 6 dialect singleton with the JSX-enabled option holder and its identifier
 * strings, using the JavaScript formatter settings.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.JsDialectWithJavaScriptFormatterSettings

object ECMA6LanguageDialect :
  JSLanguageDialect("ECMAScript 6", DialectOptionHolder.JS_WITH_JSX, "text/ecmascript-6", "module", "es6", "text/jsx", "text/babel"),
  JsDialectWithJavaScriptFormatterSettings {
  /**
   * Also satisfied wherever plain JavaScript would be.
   */
  override fun isAtLeast(other: JSLanguageDialect): Boolean = super.isAtLeast(other) || JavascriptLanguage.isAtLeast(other)
}
