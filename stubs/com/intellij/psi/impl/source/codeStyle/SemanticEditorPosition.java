// Stand-in for the host platform's API: a position in the editor seen as a sequence of syntax elements.
package com.intellij.psi.impl.source.codeStyle;

public class SemanticEditorPosition {
  /** A kind of syntax element that line indentation logic understands. */
  public interface SyntaxElement {
  }
}
