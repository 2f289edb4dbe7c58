/*
 * Declares the singleton JavaScript dialect, with JS_1_5 options and the MIME type names tied to
 * it.
 */
package com.intellij.lang.javascript

object JavascriptLanguage : JSLanguageDialect("JavaScript", DialectOptionHolder.JS_1_5, null, arrayOf(
  "text/javascript", "application/javascript", "application/x-javascript", "jscript", "javascript", "javascript1.2",
  "text/ecmascript", "application/ecmascript",
  "text/paperscript"))
