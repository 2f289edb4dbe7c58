// Stand-in for the host platform's API: a lexer, walked token by token over a range of a buffer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public abstract class Lexer {
  /** Lexes buffer[startOffset, endOffset) from the state; the first token is then current. */
  public abstract void start(CharSequence buffer, int startOffset, int endOffset, int initialState);

  public void start(CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }

  /** The state at the start of the current token, to restart lexing there. */
  public abstract int getState();

  /** The current token type, null at the end. */
  public abstract IElementType getTokenType();

  public abstract int getTokenStart();

  public abstract int getTokenEnd();

  public abstract void advance();

  public abstract CharSequence getBufferSequence();

  public abstract int getBufferEnd();
}
