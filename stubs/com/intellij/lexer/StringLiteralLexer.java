// Stand-in for the host platform's API: splits a string literal token into text runs and escapes.
package com.intellij.lexer;

import com.intellij.psi.StringEscapesTokenTypes;
import com.intellij.psi.tree.IElementType;

/**
 * Tokens: runs of the original literal type (framing quotes included) and escapes starting with a
 * backslash, typed VALID_STRING_ESCAPE_TOKEN, INVALID_CHARACTER_ESCAPE_TOKEN or
 * INVALID_UNICODE_ESCAPE_TOKEN. A quote char of '\uFFFF' means the text has no framing quotes.
 */
public abstract class StringLiteralLexer extends LexerBase {
  protected CharSequence myBuffer;
  /** The current token is [myStart, myEnd). */
  protected int myStart;
  protected int myEnd;
  protected int myBufferEnd;
  protected final char myQuoteChar;
  protected final IElementType myOriginalLiteralToken;
  private final boolean myCanEscapeEolOrFramingSpaces;
  private final String myAdditionalValidEscapes;
  private final boolean myAllowOctal;
  private final boolean myAllowHex;

  public StringLiteralLexer(char quoteChar, IElementType originalLiteralToken, boolean canEscapeEolOrFramingSpaces,
                            String additionalValidEscapes, boolean allowOctal, boolean allowHex) {
    myQuoteChar = quoteChar;
    myOriginalLiteralToken = originalLiteralToken;
    myCanEscapeEolOrFramingSpaces = canEscapeEolOrFramingSpaces;
    myAdditionalValidEscapes = additionalValidEscapes;
    myAllowOctal = allowOctal;
    myAllowHex = allowHex;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myStart = startOffset;
    myEnd = locateToken(startOffset);
  }

  @Override
  public int getState() {
    // This is always 0, whereas the platform's StringLiteralLexer reports a state that tells
    // whether lexing is past the opening or the closing quote.
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    if (myStart >= myEnd) return null;
    if (myBuffer.charAt(myStart) != '\\') return myOriginalLiteralToken;
    if (myStart + 1 >= myEnd) return handleSingleSlashEscapeSequence();
    char c = myBuffer.charAt(myStart + 1);
    if (c == '\n' || c == '\r') {
      return myCanEscapeEolOrFramingSpaces ? StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN : StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN;
    }
    if (c == 'u') return getUnicodeEscapeSequenceType();
    if (c == 'x' && myAllowHex) {
      return myEnd - myStart == 4 && isHex(myBuffer.charAt(myStart + 2)) && isHex(myBuffer.charAt(myStart + 3))
             ? StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN : StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN;
    }
    if (myAllowOctal && isOctal(c) || "nrbtf'\"\\".indexOf(c) >= 0 || myAdditionalValidEscapes.indexOf(c) >= 0) {
      return StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN;
    }
    return handleSingleSlashEscapeSequence();
  }

  /** The type of the current \\u escape. */
  protected abstract IElementType getUnicodeEscapeSequenceType();

  /** The type of a backslash followed by no known escape character (or a lone backslash token). */
  protected IElementType handleSingleSlashEscapeSequence() {
    return StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN;
  }

  /** start: the backslash, i: the 'x'. Returns the end of the escape: up to two hex digits. */
  protected int locateHexEscapeSequence(int start, int i) {
    int end = i + 1;
    while (end < myBufferEnd && end < i + 3 && isHex(myBuffer.charAt(end))) end++;
    return end;
  }

  /** start: the backslash, i: the 'u'. Returns the end of the escape. */
  protected abstract int locateUnicodeEscapeSequence(int start, int i);

  private int locateToken(int start) {
    if (start >= myBufferEnd) return myBufferEnd;
    if (myBuffer.charAt(start) != '\\') {
      int i = start;
      while (i < myBufferEnd && myBuffer.charAt(i) != '\\') i++;
      return i;
    }
    int i = start + 1;
    if (i >= myBufferEnd) return i;
    char c = myBuffer.charAt(i);
    // Both unicode hooks are abstract here, so each subclass must supply them, whereas the
    // platform's StringLiteralLexer has default ones that read four hex digits.
    if (c == 'u') return locateUnicodeEscapeSequence(start, i);
    if (c == 'x' && myAllowHex) return locateHexEscapeSequence(start, i);
    if (myAllowOctal && isOctal(c)) {
      int max = c <= '3' ? i + 3 : i + 2;
      int end = i + 1;
      while (end < myBufferEnd && end < max && isOctal(myBuffer.charAt(end))) end++;
      return end;
    }
    return i + 1;
  }

  private static boolean isHex(char c) {
    return Character.digit(c, 16) >= 0 && c < 128;
  }

  private static boolean isOctal(char c) {
    return '0' <= c && c <= '7';
  }

  @Override
  public void advance() {
    myStart = myEnd;
    myEnd = locateToken(myStart);
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myEnd;
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }
}
