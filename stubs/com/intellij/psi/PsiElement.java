// Stand-in for the host platform's API: an element of the program structure, backed by a tree node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public interface PsiElement {
  ASTNode getNode();

  default PsiElement getParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  default TextRange getTextRange() {
    return getNode().getTextRange();
  }

  default String getText() {
    return getNode().getText();
  }

  /** The node type's language, else (for shared types such as whitespace) the parent's. */
  default Language getLanguage() {
    Language language = getNode().getElementType().getLanguage();
    PsiElement parent = language == null ? getParent() : null;
    return parent != null ? parent.getLanguage() : language;
  }

  default PsiFile getContainingFile() {
    PsiElement e = this;
    while (e != null && !(e instanceof PsiFile)) e = e.getParent();
    return (PsiFile) e;
  }

  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getProject();
  }
}
