// Stand-in for the host platform's API: a token of the tree, which is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

public class LeafElement implements ASTNode, PsiElement {
  private final IElementType myType;
  private final CharSequence myText;
  CompositeElement myParent;
  ASTNode myPrev;
  ASTNode myNext;
  int myStart = -1;

  public LeafElement(IElementType type, CharSequence text) {
    myType = type;
    myText = text;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public CharSequence getChars() {
    return myText;
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public TextRange getTextRange() {
    return ASTNode.super.getTextRange();
  }

  @Override
  public int getStartOffset() {
    if (myStart < 0) {
      if (myParent == null) myStart = 0;
      else myParent.computeChildOffsets();
    }
    return myStart;
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public ASTNode getTreeParent() {
    return myParent;
  }

  @Override
  public ASTNode getTreeNext() {
    return myNext;
  }

  @Override
  public ASTNode getTreePrev() {
    return myPrev;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public ASTNode getLastChildNode() {
    return null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }

  /** A leaf of one of the parser definition's whitespace types. */
  public static class WhiteSpace extends LeafElement implements PsiWhiteSpace {
    public WhiteSpace(IElementType type, CharSequence text) {
      super(type, text);
    }
  }

  /** A leaf of one of the parser definition's comment types. */
  public static class Comment extends LeafElement implements PsiComment {
    public Comment(IElementType type, CharSequence text) {
      super(type, text);
    }
  }
}
