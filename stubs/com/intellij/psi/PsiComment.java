// Stand-in for the host platform's API: a comment leaf.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
