/*
 * Supplies JavaScript and JSDoc brace pairs to the editor and decides when typing an opening brace
 * may insert its partner. It also finds where the code construct around a brace starts and when
 * forward matching should stop at a ')'. getPairs returns the PAIRS table, and the pairing check
 * consults TRIGGER_TOKENS together with whitespace, comments and end of file. shouldStopMatch
 * peeks backward through the shared highlighter iterator and restores its position before
 * returning.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.codeInsight.highlighting.BraceMatcherTerminationAspect
import com.intellij.lang.BracePair
import com.intellij.lang.PairedBraceMatcher
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.highlighter.HighlighterIterator
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.elementType

class JSBraceMatcher : PairedBraceMatcher, BraceMatcherTerminationAspect {
  override fun getPairs() = PAIRS

  override fun isPairedBracesAllowedBeforeType(lbraceType: IElementType, tokenType: IElementType?): Boolean {
    // Also allow pairing if we are right before a comment.
    return (
      TRIGGER_TOKENS.contains(tokenType)
      || JSElementTypes.WHITE_SPACES.contains(tokenType)
      || JSTokenTypes.COMMENTS.contains(tokenType)
      || tokenType === JSTokenTypes.GT && lbraceType in JSTokenTypes.LBRACES || tokenType == null)
  }

  override fun getCodeConstructStart(file: PsiFile, openingBraceOffset: Int): Int {
    val element = file.findElementAt(openingBraceOffset)
    // With no usable element, the brace offset itself is the construct start.
    if (element == null || element is PsiFile) return openingBraceOffset
    val node = element.parent
    // For a block, the start of the block's parent is used, so the statement that owns the block
    // is included.
    if (node.elementType in JSElementTypes.BLOCK_STATEMENTS) {
      return node.parent.textRange.startOffset
    }
    return node.textRange.startOffset
  }

  override fun shouldStopMatch(forward: Boolean, braceType: IElementType, iterator: HighlighterIterator): Boolean {
    var currType = iterator.tokenType
    // This applies only when scanning forward onto ')' while matching a brace other than '('.
    if (forward && currType === JSTokenTypes.RPAR && braceType !== JSTokenTypes.LPAR) {
      var retreatCount = 0

      // look at the token before ')', skipping whitespace
      iterator.retreat()
      retreatCount++
      currType = iterator.tokenType
      // At most one whitespace token is skipped.
      if (currType === JSTokenTypes.WHITE_SPACE) {
        iterator.retreat()
        retreatCount++
        currType = iterator.tokenType
      }
      // Advancing by the same count returns the caller's iterator to the ')' it was on.
      for (i in 0 until retreatCount) {
        iterator.advance()
      }
      // Matching stops when ')' directly follows a brace of the type being matched, for example "{
      // )" while matching '{'.
      if (currType === braceType) {
        return true
      }
    }
    return false
  }

  private companion object {
    /**
     * Only the curly-brace pair is marked structural by the third argument.
     */
    val PAIRS: Array<BracePair> =
      arrayOf(
        BracePair(JSTokenTypes.LPAR, JSTokenTypes.RPAR, false),
        BracePair(JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET, false),
        BracePair(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE, true),
        BracePair(JSTokenTypes.XML_LBRACE, JSTokenTypes.XML_RBRACE, false),
        BracePair(JSDocTokenTypes.DOC_LBRACE, JSDocTokenTypes.DOC_RBRACE, false),
        BracePair(JSDocTokenTypes.DOC_LPAR, JSDocTokenTypes.DOC_RPAR, false),
        BracePair(JSDocTokenTypes.DOC_LBRACKET, JSDocTokenTypes.DOC_RBRACKET, false),
        BracePair(JSDocTokenTypes.DOC_LT, JSDocTokenTypes.DOC_GT, false)
      )

    /**
     * These are tokens right before which an opening brace may receive its closing partner
     * automatically.
     */
    val TRIGGER_TOKENS: TokenSet = TokenSet.create(
      JSTokenTypes.SEMICOLON,
      JSTokenTypes.COMMA,
      JSTokenTypes.RPAR,
      JSTokenTypes.RBRACKET,
      JSTokenTypes.RBRACE,
      JSTokenTypes.STRING_TEMPLATE_PART,
      JSTokenTypes.BACKQUOTE,
      JSDocTokenTypes.DOC_WHITESPACE_HIGHLIGHTING,
      JSDocTokenTypes.DOC_COMMENT_DATA,
      JSDocTokenTypes.DOC_NAMEPATH_PART,
      JSDocTokenTypes.DOC_RBRACE,
      JSDocTokenTypes.DOC_RPAR,
      JSDocTokenTypes.DOC_RBRACKET,
      JSDocTokenTypes.DOC_GT,
      JSTokenTypes.XML_RBRACE,
      JSTokenTypes.XML_ATTR_VALUE_END,
      JSTokenTypes.XML_END_TAG_START,
    )
  }
}
