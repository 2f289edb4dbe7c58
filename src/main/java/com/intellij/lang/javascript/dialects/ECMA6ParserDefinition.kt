/*
 * Parser definition for ECMAScript 6 files: it reuses the JavaScript parser definition and only
 * swaps the file node type.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.BasicJavaScriptFileElementTypeFactory
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptParserDefinition
import com.intellij.psi.tree.IFileElementType

open class ECMA6ParserDefinition : JavascriptParserDefinition() {
    companion object {
        /**
         * Built lazily on first access, so the element type is created once and then shared.
         */
        val ECMA6_FILE by lazy {
            BasicJavaScriptFileElementTypeFactory.create(JavaScriptSupportLoader.ECMA_SCRIPT_6)
        }
    }

    override fun getFileNodeType(): IFileElementType = ECMA6_FILE
}
