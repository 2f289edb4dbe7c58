// Stand-in for the host platform's API: element types every language shares.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface TokenType {
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", null);
  IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER", null);
  /** The type of the error nodes the tree builder makes for PsiBuilder.error and unclosed markers. */
  IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", null);
}
