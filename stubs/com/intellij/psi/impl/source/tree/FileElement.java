// Stand-in for the host platform's API: the root node of a file's tree, holding its text.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement {
  private final CharSequence myText;
  private final ParserDefinition myDefinition;
  private PsiElement myPsi;

  /** definition: the one that built the tree, which makes the PSI of its composites. */
  public FileElement(IElementType type, CharSequence text, ParserDefinition definition) {
    super(type);
    myText = text;
    myDefinition = definition;
  }

  public ParserDefinition getDefinition() {
    return myDefinition;
  }

  /** The PsiFile, once a file owns this tree; null before. */
  @Override
  public PsiElement getPsi() {
    return myPsi;
  }

  public void setPsi(PsiElement psi) {
    myPsi = psi;
  }

  @Override
  public CharSequence getChars() {
    return myText;
  }
}
