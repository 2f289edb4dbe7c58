// Stand-in for the host platform's API: lets a language make its own composite tree nodes.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;

public class ASTFactory {
  /** A composite node for the type, or null to let the tree builder make a plain CompositeElement. */
  public CompositeElement createComposite(IElementType type) {
    return null;
  }
}
