// Stand-in for the host platform's API: common edge binders.
package com.intellij.lang;

import com.intellij.psi.tree.TokenSet;

public class WhitespacesBinders {
  /** Leading whitespace and comments stay outside the node. */
  public static final WhitespacesAndCommentsBinder DEFAULT_LEFT_BINDER = (tokens, atStreamEdge, getter) -> tokens.size();
  /** Trailing whitespace and comments stay outside the node. */
  public static final WhitespacesAndCommentsBinder DEFAULT_RIGHT_BINDER = (tokens, atStreamEdge, getter) -> 0;

  /** Right binder taking in the comments of these types that follow the node on the same line. */
  public static WhitespacesAndCommentsBinder trailingCommentsBinder(TokenSet commentTypes) {
    return (tokens, atStreamEdge, getter) -> {
      int result = 0;
      for (int i = 0; i < tokens.size(); i++) {
        if (commentTypes.contains(tokens.get(i))) result = i + 1;
        else if (getter.get(i).toString().indexOf('\n') >= 0) break;
      }
      return result;
    };
  }
}
