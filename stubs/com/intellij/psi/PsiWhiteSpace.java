// Stand-in for the host platform's API: a whitespace leaf.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
