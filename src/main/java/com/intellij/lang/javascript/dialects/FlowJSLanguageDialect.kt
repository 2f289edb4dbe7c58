/*
 * Declares the Flow JS dialect singleton with the Flow option holder and the ECMAScript 6 dialect
 * as its base argument.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptSupportLoader

object FlowJSLanguageDialect : JSLanguageDialect("Flow JS", DialectOptionHolder.FLOW, JavaScriptSupportLoader.ECMA_SCRIPT_6)
