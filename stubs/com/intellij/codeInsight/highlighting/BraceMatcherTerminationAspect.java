// Stand-in for the host platform's API: lets a brace matcher stop a brace search early.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;

public interface BraceMatcherTerminationAspect {
  boolean shouldStopMatch(boolean forward, IElementType braceType, HighlighterIterator iterator);
}
