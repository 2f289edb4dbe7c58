// Stand-in for the host platform's API: a Lexer over a generated flex lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public class FlexAdapter extends LexerBase {
  private final FlexLexer myFlex;
  private CharSequence myText;
  private IElementType myTokenType;
  private int myTokenStart;
  private int myTokenEnd;
  private int myBufferEnd;
  private int myState;

  public FlexAdapter(FlexLexer flex) {
    myFlex = flex;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myText = buffer;
    myTokenStart = myTokenEnd = startOffset;
    myBufferEnd = endOffset;
    myFlex.reset(buffer, startOffset, endOffset, initialState);
    locateToken();
  }

  /** The flex state before the current token. */
  @Override
  public int getState() {
    return myState;
  }

  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void advance() {
    locateToken();
  }

  protected void locateToken() {
    myState = myFlex.yystate();
    try {
      myTokenType = myFlex.advance();
    }
    catch (IOException e) {
      // Any failure in the flex lexer is thrown from here, whereas the platform's FlexAdapter logs
      // it and reports the rest of the buffer as one BAD_CHARACTER token.
      throw new RuntimeException(e);
    }
    if (myTokenType == null) {
      myTokenStart = myTokenEnd = myBufferEnd;
    }
    else {
      myTokenStart = myFlex.getTokenStart();
      myTokenEnd = myFlex.getTokenEnd();
    }
  }

  @Override
  public CharSequence getBufferSequence() {
    return myText;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  public String toString() {
    return "FlexAdapter for " + myFlex.getClass().getName();
  }
}
