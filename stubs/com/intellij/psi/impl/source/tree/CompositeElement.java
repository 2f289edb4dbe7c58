// Stand-in for the host platform's API: a tree node with children.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

public class CompositeElement extends TreeElement {
  private ASTNode myFirst;
  private ASTNode myLast;
  private int myLength = -1;
  private PsiElement myPsi;

  public CompositeElement(IElementType type) {
    super(type);
  }

  /** Appends a LeafElement or CompositeElement as the last child (for the tree builder). */
  public void rawAddChild(ASTNode child) {
    TreeElement c = (TreeElement) child;
    c.myParent = this;
    c.myPrev = myLast;
    if (myLast != null) ((TreeElement) myLast).myNext = child;
    else myFirst = child;
    myLast = child;
    myLength = -1;
  }

  /** The root: PsiBuilderImpl builds every tree under a FileElement. */
  private FileElement getFileElement() {
    ASTNode root = this;
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return (FileElement) root;
  }

  /** The PSI: this node if it is one, else made once by the parser definition that built the tree. */
  @Override
  public PsiElement getPsi() {
    if (this instanceof PsiElement psi) return psi;
    if (myPsi == null) {
      // An error node's PSI is a plain ASTWrapperPsiElement here, not a PsiErrorElement as on the
      // platform, so instanceof PsiErrorElement checks fail on it.
      myPsi = getElementType() == TokenType.ERROR_ELEMENT ? new ASTWrapperPsiElement(this) : getFileElement().getDefinition().createElement(this);
    }
    return myPsi;
  }

  @Override
  public CharSequence getChars() {
    int start = getStartOffset();
    return getFileElement().getChars().subSequence(start, start + getTextLength());
  }

  void computeChildOffsets() {
    int offset = getStartOffset();
    for (ASTNode c = myFirst; c != null; c = c.getTreeNext()) {
      ((TreeElement) c).myStart = offset;
      offset += c.getTextLength();
    }
  }

  @Override
  public int getTextLength() {
    if (myLength < 0) {
      int length = 0;
      for (ASTNode c = myFirst; c != null; c = c.getTreeNext()) length += c.getTextLength();
      myLength = length;
    }
    return myLength;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return myFirst;
  }

  @Override
  public ASTNode getLastChildNode() {
    return myLast;
  }

  /** An error node: empty where PsiBuilder.error was called, or around an unclosed marker's tokens. */
  public static class ErrorElement extends CompositeElement {
    private final String myErrorDescription;

    public ErrorElement(String errorDescription) {
      super(TokenType.ERROR_ELEMENT);
      myErrorDescription = errorDescription;
    }

    public String getErrorDescription() {
      return myErrorDescription;
    }

    @Override
    public String toString() {
      return "ErrorElement(" + myErrorDescription + ")";
    }
  }
}
