/*
 * Lookahead helpers that read ahead from a FlexLexer or a token iterator during JavaScript
 * parsing. canBeGenericArgumentList and skipCommentsAndWhitespaces advance the caller's lexer,
 * leaving it on the last token they read. lookAheadOfLt passes the lexer to a tag-or-generic
 * grammar parser and maps the last element kind that parser recorded to a three-way result.
 * advanceBlockStatement consumes one brace-balanced block from an iterator and reports whether the
 * block closed.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.JSTokenTypes.ANY_IDENTIFIER
import com.intellij.lang.javascript.JSTokenTypes.AS_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.COLON
import com.intellij.lang.javascript.JSTokenTypes.COLON_COLON
import com.intellij.lang.javascript.JSTokenTypes.COMMA
import com.intellij.lang.javascript.JSTokenTypes.COMMENTS_AND_WHITESPACES
import com.intellij.lang.javascript.JSTokenTypes.DOT
import com.intellij.lang.javascript.JSTokenTypes.DOT_DOT
import com.intellij.lang.javascript.JSTokenTypes.DOT_DOT_DOT
import com.intellij.lang.javascript.JSTokenTypes.EXTENDS_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.GT
import com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER
import com.intellij.lang.javascript.JSTokenTypes.IN_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.IS_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.LBRACE
import com.intellij.lang.javascript.JSTokenTypes.LBRACKET
import com.intellij.lang.javascript.JSTokenTypes.LPAR
import com.intellij.lang.javascript.JSTokenTypes.OPERATIONS
import com.intellij.lang.javascript.JSTokenTypes.RBRACE
import com.intellij.lang.javascript.JSTokenTypes.RBRACKET
import com.intellij.lang.javascript.JSTokenTypes.RPAR
import com.intellij.lang.javascript.JSTokenTypes.SEMICOLON
import com.intellij.lang.javascript.JSTokenTypes.WHITE_SPACE
import com.intellij.lang.javascript.parsing.JSTagOrGenericFlowParser
import com.intellij.lang.javascript.parsing.JSTagOrGenericParser
import com.intellij.lang.javascript.parsing.JSTagOrGenericUtil
import com.intellij.lexer.FlexLexer
import com.intellij.openapi.progress.ProgressManager
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

import java.io.IOException

object JSLexerUtil {

    /**
     * TAG is the fallback when the parser recorded neither GENERICS nor TAG_OR_GENERICS.
     */
    enum class LookAheadOfLtResult {
        TAG, TAG_OR_GENERIC_PARAMETER, OTHER
    }

    /**
     * Holds whitespace, punctuation, any identifier and all operator tokens except the is, as and
     * in keywords.
     */
    @JvmField
    val SKIP_WORDS_SCAN_SET: TokenSet = TokenSet.orSet(
            TokenSet.create(WHITE_SPACE, DOT, SEMICOLON, LBRACE, RBRACE, LPAR, RPAR, COLON,
                            COLON_COLON, ANY_IDENTIFIER, LBRACKET, RBRACKET, DOT_DOT, DOT_DOT_DOT),
            TokenSet.andNot(OPERATIONS, TokenSet.create(IS_KEYWORD, AS_KEYWORD, IN_KEYWORD))
    )

    @JvmStatic
    @Throws(IOException::class)
    fun canBeGenericArgumentList(lexer: FlexLexer, isFlow: Boolean): Boolean {
        // Advances past comments and whitespace to the next real token, or gets null if the lexer
        // is already in state -1.
        var next = skipCommentsAndWhitespaces(lexer) // skip white space/comments
        // Example: for `<T,` the tokens are IDENTIFIER then COMMA, so the method returns true; for
        // `<1` it returns false here.
        if (next !== IDENTIFIER) return false

        // next should be GT, comma or extend kw
        next = skipCommentsAndWhitespaces(lexer)

        // extends is accepted only outside Flow, and a colon bound only in Flow, so `<T extends`
        // passes only when isFlow is false.
        return next === GT || next === COMMA
                || !isFlow && next === EXTENDS_KEYWORD
                || isFlow && next === COLON // flow: new <T: >...
    }

    /**
     * Parses the tokens following `<` to decide whether they start a tag, generic parameters or either of them.
     */
    @JvmStatic
    fun lookAheadOfLt(isFlow: Boolean, lexer: FlexLexer): LookAheadOfLtResult {
        // The parser reads tokens through this state and leaves the kind of the last element it
        // built in lastElementType.
        val parsingState = JSTagOrGenericUtil.State(lexer)
        if (isFlow) {
            JSTagOrGenericFlowParser.parse_root_(null, parsingState, 0)
        } else {
            JSTagOrGenericParser.parse_root_(null, parsingState, 0)
        }
        // GENERICS maps to OTHER, TAG_OR_GENERICS to TAG_OR_GENERIC_PARAMETER, and any other
        // value, null included, to TAG.
        return when (parsingState.lastElementType) {
            JSTagOrGenericUtil.ElementType.GENERICS -> LookAheadOfLtResult.OTHER
            JSTagOrGenericUtil.ElementType.TAG_OR_GENERICS -> LookAheadOfLtResult.TAG_OR_GENERIC_PARAMETER
            else -> LookAheadOfLtResult.TAG
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun skipCommentsAndWhitespaces(lexer: FlexLexer): IElementType? {
        // State -1 is treated as an exhausted lexer, so nothing is advanced and null is returned.
        if (lexer.yystate() == -1) return null
        var next = lexer.advance()
        while (COMMENTS_AND_WHITESPACES.contains(next)) {
            next = lexer.advance()
        }
        return next
    }

    /**
     * @return true if a block was successfully advanced
     */
    @JvmStatic
    fun advanceBlockStatement(tokenIterator: Iterator<IElementType>): Boolean {
        // The first token is consumed even when it is not LBRACE; an empty iterator makes next
        // throw, as Iterator requires.
        var tokenType = tokenIterator.next()
        if (tokenType !== LBRACE) return false

        var pos = 0

        // balance counts unclosed braces: for `{ { } }` it goes 1, 2, 1, 0 and the loop ends right
        // after the last RBRACE.
        var balance = 1
        while (balance > 0) {
            // Checks for cancellation on the first token and every 1000th after, so very long
            // blocks stay cancellable.
            if (pos++ % 1000 == 0) {
                ProgressManager.checkCanceled()
            }
            // Running out of tokens before balance reaches 0 returns false, with the tokens
            // already consumed.
            if (!tokenIterator.hasNext()) return false
            tokenType = tokenIterator.next()
            if (tokenType === LBRACE) {
                balance++
            } else if (tokenType === RBRACE) {
                balance--
            }
        }
        return true
    }
}
