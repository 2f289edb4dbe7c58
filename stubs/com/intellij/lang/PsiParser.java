// Stand-in for the host platform's API: a parser, which drives a PsiBuilder and returns its tree.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

@FunctionalInterface
public interface PsiParser {
  ASTNode parse(IElementType root, PsiBuilder builder);
}
