// Stand-in for the host platform's API: a node of the syntax tree (a token leaf or a composite).
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface ASTNode {
  IElementType getElementType();

  PsiElement getPsi();

  CharSequence getChars();

  /** The absolute offset in the file text. */
  int getStartOffset();

  int getTextLength();

  ASTNode getTreeParent();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  default String getText() {
    return getChars().toString();
  }

  default TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  default ASTNode findChildByType(IElementType type) {
    return findChildByType(type, null);
  }

  /** The first direct child of the type after anchorBefore (from the first child when it is null). */
  default ASTNode findChildByType(IElementType type, ASTNode anchorBefore) {
    ASTNode c = anchorBefore == null ? getFirstChildNode() : anchorBefore.getTreeNext();
    while (c != null && c.getElementType() != type) c = c.getTreeNext();
    return c;
  }

  /** The leaf covering the offset, counted from the start of this node; null outside it. */
  default ASTNode findLeafElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    ASTNode node = this;
    while (node.getFirstChildNode() != null) {
      ASTNode c = node.getFirstChildNode();
      while (c != null && offset >= c.getTextLength()) {
        offset -= c.getTextLength();
        c = c.getTreeNext();
      }
      if (c == null) return null;
      node = c;
    }
    return node;
  }
}
