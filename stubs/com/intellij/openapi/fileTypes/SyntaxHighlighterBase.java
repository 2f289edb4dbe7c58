// Stand-in for the host platform's API: base class of syntax highlighters, with helpers for token color maps.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
  public TextAttributesKey getMappedKey(TextAttributesKey original) {
    return original;
  }

  /** The non-null keys. */
  public static TextAttributesKey[] pack(TextAttributesKey key) {
    return key == null ? new TextAttributesKey[0] : new TextAttributesKey[]{key};
  }

  /** The non-null keys, in order. */
  public static TextAttributesKey[] pack(TextAttributesKey key1, TextAttributesKey key2) {
    return Stream.of(key1, key2).filter(Objects::nonNull).toArray(TextAttributesKey[]::new);
  }

  public static void fillMap(Map<IElementType, TextAttributesKey> map, TokenSet keys, TextAttributesKey value) {
    for (IElementType type : keys.getTypes()) map.put(type, value);
  }
}
