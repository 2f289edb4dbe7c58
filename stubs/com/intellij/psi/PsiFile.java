// Stand-in for the host platform's API: the PSI of a whole file, the root of its tree.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface PsiFile extends PsiElement {
  FileViewProvider getViewProvider();

  /** The leaf element at the offset, null outside the text. */
  default PsiElement findElementAt(int offset) {
    var leaf = getNode().findLeafElementAt(offset);
    return leaf == null ? null : leaf.getPsi();
  }

  @Override
  default PsiElement getParent() {
    return null;
  }

  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  @Override
  default Project getProject() {
    return getViewProvider().getManager().getProject();
  }
}
