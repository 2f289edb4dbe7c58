// Stand-in for the host platform's API: PSI tree helpers.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

public class PsiTreeUtil {
  /** The first non-empty leaf after the element that is neither whitespace nor a comment, or null. */
  public static PsiElement nextVisibleLeaf(PsiElement element) {
    ASTNode node = element.getNode();
    while (true) {
      while (node != null && node.getTreeNext() == null) node = node.getTreeParent();
      if (node == null) return null;
      node = node.getTreeNext();
      while (node.getFirstChildNode() != null) node = node.getFirstChildNode();
      PsiElement psi = node.getPsi();
      if (node.getTextLength() > 0 && !(psi instanceof PsiWhiteSpace) && !(psi instanceof PsiComment)) return psi;
    }
  }
}
