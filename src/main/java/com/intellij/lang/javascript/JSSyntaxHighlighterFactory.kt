/*
 * Chooses a syntax highlighter from a file's detected JavaScript dialect: an ECMA6 highlighter
 * when the dialect options say ECMA6, otherwise the plain JSHighlighter. Without a project or
 * file, or when no dialect is detected, the JS_WITH_JSX options are used, so the default path
 * gives the ECMA6 branch only if those options report ECMA6.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.dialects.ECMA6SyntaxHighlighterFactory
import com.intellij.lang.javascript.highlighting.JSHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

open class JSSyntaxHighlighterFactory : SyntaxHighlighterFactory() {

    override fun getSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter {
        val optionHolder = detectDialectFromVirtualFile(project, virtualFile) ?: DEFAULT_HIGHLIGHTER_DIALECT
        if (optionHolder.isECMA6) {
            return ECMA6SyntaxHighlighterFactory.ECMA6SyntaxHighlighter(optionHolder)
        } else {
            return JSHighlighter(optionHolder)
        }
    }

    companion object {
        @JvmStatic
        protected fun detectDialectFromVirtualFile(project: Project?, virtualFile: VirtualFile?): DialectOptionHolder? {
            // Detection needs both a file and a project; if either is null the caller falls back
            // to the default.
            if (virtualFile != null && project != null) {
                val languageDialect = BasicDialectDetector.getLanguageDialect(virtualFile, project)
                return languageDialect?.optionHolder
            }
            return null
        }

        /**
         * Fallback options used by getSyntaxHighlighter whenever detection yields null.
         */
        @JvmField
        val DEFAULT_HIGHLIGHTER_DIALECT: DialectOptionHolder = DialectOptionHolder.JS_WITH_JSX
    }
}
