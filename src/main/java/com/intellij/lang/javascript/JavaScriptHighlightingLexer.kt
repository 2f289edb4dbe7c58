/*
 * Builds a layered highlighting lexer: JSFlexAdapter splits the source, and self-stopping layers
 * re-lex the inside of double-quoted strings, template string parts, single-quoted strings and doc
 * comments. The three string layers differ only in quote character and leniency; template parts
 * use CharacterIterator.DONE as the quote and accept non-escapes after a backslash.
 */
package com.intellij.lang.javascript

import com.intellij.lexer.LayeredLexer
import com.intellij.openapi.components.service
import com.intellij.psi.tree.IElementType

import java.text.CharacterIterator

class JavaScriptHighlightingLexer(optionHolder: DialectOptionHolder) : LayeredLexer(JSFlexAdapter(optionHolder, true)) {
    init {
        // ECMA4 dialects accept only `/` as an extra escape and get no octal escapes; others use
        // the wide ESCAPES set.
        val escapes = if (optionHolder.isECMA4) "/" else ESCAPES
        // Braced unicode escapes are enabled only for JavaScript and TypeScript dialects.
        val isJS = optionHolder.isJavaScript() || optionHolder.isTypeScript
        registerSelfStoppingLayer(
                JSStringLiteralLexer('"', JSTokenTypes.STRING_LITERAL, escapes, !optionHolder.isECMA4, isJS, false),
                arrayOf(JSTokenTypes.STRING_LITERAL),
                IElementType.EMPTY_ARRAY)
        registerSelfStoppingLayer(
                JSStringLiteralLexer(CharacterIterator.DONE, JSTokenTypes.STRING_TEMPLATE_PART, escapes, !optionHolder.isECMA4, isJS, true),
                arrayOf(JSTokenTypes.STRING_TEMPLATE_PART),
                IElementType.EMPTY_ARRAY)
        registerSelfStoppingLayer(
                JSStringLiteralLexer('\'', JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL, escapes, !optionHolder.isECMA4, isJS, false),
                arrayOf(JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL),
                IElementType.EMPTY_ARRAY)
        // The doc comment layer re-lexes DOC_COMMENT tokens and stops at DOC_COMMENT_END.
        registerSelfStoppingLayer(service<BasicJSDocLexerFactory>().create(true),
                                  arrayOf(JSTokenTypes.DOC_COMMENT),
                                  arrayOf(JSDocTokenTypes.DOC_COMMENT_END))
    }

    companion object {
        /**
         * Collects `/` and every char code 1 to 254 except x, u, digits, newline and carriage
         * return, so any other single char after a backslash counts as a valid escape.
         */
        private val ESCAPES: String = run {
            val builder = StringBuilder()
            builder.append("/")
            for (code in 1..254) {
                val c = code.toChar()
                if (c != 'x' && c != 'u' && !Character.isDigit(c) && c != '\n' && c != '\r') {
                    builder.append(c)
                }
            }
            builder.toString()
        }
    }
}
