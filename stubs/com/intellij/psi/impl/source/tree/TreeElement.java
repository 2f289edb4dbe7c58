// Stand-in for the host platform's API: a node of the tree, with its place among its siblings.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;

public abstract class TreeElement implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  ASTNode myPrev;
  ASTNode myNext;
  int myStart = -1;

  protected TreeElement(IElementType type) {
    myType = type;
  }

  @Override
  public IElementType getElementType() {
    return myType;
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
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
