// Stand-in for the host platform's API: the token stream a parser reads and the markers it leaves.
package com.intellij.lang;

import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  /** The current token, never whitespace or a comment; null at the end. */
  IElementType getTokenType();

  String getTokenText();

  int getCurrentOffset();

  void advanceLexer();

  boolean eof();

  /** The type steps tokens ahead, skipping whitespace and comments; null past the end. */
  IElementType lookAhead(int steps);

  /** The type steps raw tokens away (negative: back), whitespace and comments included; null outside the text. */
  IElementType rawLookup(int steps);

  /** The start offset of the raw token steps away, clamped to the text. */
  int rawTokenTypeStart(int steps);

  CharSequence getOriginalText();

  void remapCurrentToken(IElementType type);

  Marker mark();

  /** Adds an empty error element, carrying the message, before the current token. */
  void error(String message);

  ASTNode getTreeBuilt();

  <T> T getUserData(Key<T> key);

  <T> void putUserData(Key<T> key, T value);

  interface Marker {
    /** Closes the node; markers made after this one must be done (or dropped) first. */
    void done(IElementType type);

    void drop();

    /** Moves back to this marker's token and forgets it and every marker made after it. */
    void rollbackTo();

    /** A new open marker just before this one, which will enclose it. */
    Marker precede();

    /** Makes the tokens since the marker one leaf of the type. */
    void collapse(IElementType type);

    /** Binders for a done marker's edges; null keeps the default (whitespace and comments outside). */
    void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right);
  }
}
