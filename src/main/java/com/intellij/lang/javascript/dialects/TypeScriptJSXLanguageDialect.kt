/*
 * Declares the TypeScript JSX dialect with the TSX option holder and associates it with the
 * TypeScript JSX file type.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.TypeScriptJSXFileType
import com.intellij.openapi.fileTypes.LanguageFileType

object TypeScriptJSXLanguageDialect : JSLanguageDialect("TypeScript JSX", DialectOptionHolder.TSX, JavaScriptSupportLoader.TYPESCRIPT,
                                                        "text/tsx", "tsx") {
    override fun getAssociatedFileType(): LanguageFileType = TypeScriptJSXFileType

    /**
     * Also satisfied wherever the ECMAScript 6 dialect is, so TSX counts as at least any dialect
     * that ES6 reaches.
     */
    override fun isAtLeast(other: JSLanguageDialect) = super.isAtLeast(other) || JavaScriptSupportLoader.ECMA_SCRIPT_6.isAtLeast(other)
}
