/*
 * Builds syntax highlighters for ECMAScript 6 files: the factory picks a dialect option holder for
 * the file and hands it to a JavaScript highlighter subclass, which recolors two token types and
 * uses the ES6 reserved words as keywords.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSSyntaxHighlighterFactory
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.highlighting.JSHighlighter
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

class ECMA6SyntaxHighlighterFactory : JSSyntaxHighlighterFactory() {
    override fun getSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter {
        // Falls back to the ES6 dialect's options whenever detection returns null.
        val optionHolder =
            JSSyntaxHighlighterFactory.detectDialectFromVirtualFile(project, virtualFile) ?: ECMA6LanguageDialect.optionHolder
        return ECMA6SyntaxHighlighter(optionHolder)
    }

    open class ECMA6SyntaxHighlighter(optionHolder: DialectOptionHolder) : JSHighlighter(optionHolder) {
        companion object {
            /**
             * Template string parts are colored as strings, and the => token is colored as a
             * function arrow.
             */
            private val KEY_MAP = mapOf(
              JSTokenTypes.STRING_TEMPLATE_PART to JS_STRING,
              JSTokenTypes.EQGT to FUNCTION_ARROW
            )
        }

        override fun getTokenHighlights(tokenType: IElementType): Array<TextAttributesKey> {
            // The containsKey check keeps the nullable map lookup away from pack, and every other
            // token keeps the base highlighting.
            return if (KEY_MAP.containsKey(tokenType)) SyntaxHighlighterBase.pack(KEY_MAP[tokenType]) else super.getTokenHighlights(tokenType)
        }

        override fun getKeywords(): TokenSet = JSKeywordSets.ES6_RESERVED_WORDS
    }
}
