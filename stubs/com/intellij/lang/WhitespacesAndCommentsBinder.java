// Stand-in for the host platform's API: decides where a node edge falls among whitespace and comments.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import java.util.List;

@FunctionalInterface
public interface WhitespacesAndCommentsBinder {
  /**
   * tokens: the whitespace and comment tokens next to the edge (before the node's first token for a
   * left edge, after its last token for a right edge), in text order. atStreamEdge: they touch the
   * start (left edge) or the end (right edge) of the text. Returns the index in 0..tokens.size()
   * before which the edge goes: tokens before it are outside the node on the left edge and inside
   * it on the right edge.
   */
  int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter);

  interface TokenTextGetter {
    CharSequence get(int i);
  }
}
