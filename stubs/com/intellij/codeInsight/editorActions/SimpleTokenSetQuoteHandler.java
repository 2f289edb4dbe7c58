// Stand-in for the host platform's API: quote handling where the tokens of a set are the quoted literals.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.TokenSet;

public class SimpleTokenSetQuoteHandler {
  protected final TokenSet myLiteralTokenSet;

  public SimpleTokenSetQuoteHandler(TokenSet literalTokens) {
    myLiteralTokenSet = literalTokens;
  }

  public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
    return myLiteralTokenSet.contains(iterator.getTokenType()) && offset == iterator.getStart();
  }

  public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
    int start = iterator.getStart(), end = iterator.getEnd();
    return myLiteralTokenSet.contains(iterator.getTokenType()) && end - start > 1 && offset == end - 1;
  }

  /** True when the literal at the iterator does not end with an unescaped copy of its opening quote. */
  public boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset) {
    int start = iterator.getStart(), end = iterator.getEnd();
    // Checks only this token and ignores offset; the platform walks every literal token up to the
    // end of offset's line.
    if (!myLiteralTokenSet.contains(iterator.getTokenType()) || end <= start) return false;
    CharSequence text = editor.getDocument().getCharsSequence();
    if (end - start == 1 || text.charAt(end - 1) != text.charAt(start)) return true;
    int slashes = 0;
    for (int i = end - 2; i > start && text.charAt(i) == '\\'; i--) slashes++;
    return slashes % 2 == 1;
  }
}
