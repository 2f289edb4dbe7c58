package com.intellij.lang.javascript

/**
 * Dialects implementing this interface do not have their own formatter settings,
 * they use JavaScript settings instead.
 */
interface JsDialectWithJavaScriptFormatterSettings
