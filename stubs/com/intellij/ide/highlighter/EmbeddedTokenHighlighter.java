// Stand-in for the host platform's API: colors for tokens embedded in another language's highlighting.
package com.intellij.ide.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.MultiMap;

public interface EmbeddedTokenHighlighter {
  MultiMap<IElementType, TextAttributesKey> getEmbeddedTokenAttributes();
}
