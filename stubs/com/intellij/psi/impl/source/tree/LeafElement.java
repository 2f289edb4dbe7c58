// Stand-in for the host platform's API: a token of the tree, which is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

public class LeafElement extends TreeElement implements PsiElement {
  private final CharSequence myText;

  public LeafElement(IElementType type, CharSequence text) {
    super(type);
    myText = text;
  }

  @Override
  public PsiElement getPsi() {
    // Every leaf is its own PSI here, whereas on the platform LeafElement is not itself a
    // PsiElement and leaf PSI comes from subclasses such as LeafPsiElement.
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
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public ASTNode getLastChildNode() {
    return null;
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
