// Stand-in for the host platform's API: a lexer that re-lexes some base tokens with layer lexers.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayeredLexer extends LexerBase {
  private final Lexer myBase;
  private final Map<IElementType, Lexer> myLayers = new HashMap<>();
  private final Map<Lexer, List<IElementType>> myStopTokens = new HashMap<>();
  /** The layer lexing the current base token, or null. */
  private Lexer myLayer;
  /** After a layer stopped: the rest [myRestStart, base token end) is emitted as the base token type. */
  private int myRestStart = -1;

  public LayeredLexer(Lexer baseLexer) {
    myBase = baseLexer;
  }

  /** Base tokens of the start types are re-lexed by the layer, which stops after a stop token. */
  protected void registerSelfStoppingLayer(Lexer lexer, IElementType[] startTokens, IElementType[] stopTokens) {
    for (IElementType t : startTokens) myLayers.put(t, lexer);
    myStopTokens.put(lexer, Arrays.asList(stopTokens));
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBase.start(buffer, startOffset, endOffset, initialState);
    enterLayer();
  }

  private void enterLayer() {
    myLayer = null;
    myRestStart = -1;
    while (myBase.getTokenType() != null) {
      Lexer layer = myLayers.get(myBase.getTokenType());
      if (layer == null) return;
      layer.start(myBase.getBufferSequence(), myBase.getTokenStart(), myBase.getTokenEnd(), 0);
      if (layer.getTokenType() != null) {
        myLayer = layer;
        return;
      }
      if (myBase.getTokenStart() < myBase.getTokenEnd()) return;
      myBase.advance();
    }
  }

  @Override
  public void advance() {
    if (myLayer != null) {
      boolean stop = myStopTokens.get(myLayer).contains(myLayer.getTokenType());
      int end = myLayer.getTokenEnd();
      if (!stop) {
        myLayer.advance();
        if (myLayer.getTokenType() != null) return;
      }
      myLayer = null;
      if (end < myBase.getTokenEnd()) {
        myRestStart = end;
        return;
      }
    }
    myBase.advance();
    enterLayer();
  }

  @Override
  public int getState() {
    // This is always the base lexer's state, even while a layer is lexing, whereas the platform's
    // LayeredLexer reports a separate in-layer state there.
    return myBase.getState();
  }

  @Override
  public IElementType getTokenType() {
    return myLayer != null ? myLayer.getTokenType() : myBase.getTokenType();
  }

  @Override
  public int getTokenStart() {
    return myLayer != null ? myLayer.getTokenStart() : myRestStart >= 0 ? myRestStart : myBase.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myLayer != null ? myLayer.getTokenEnd() : myBase.getTokenEnd();
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBase.getBufferSequence();
  }

  @Override
  public int getBufferEnd() {
    return myBase.getBufferEnd();
  }
}
