// Stand-in for the host platform's API: the name of a text color, one instance per name.
package com.intellij.openapi.editor.colors;

import java.util.HashMap;
import java.util.Map;

public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> ourKeys = new HashMap<>();
  private final String myExternalName;

  private TextAttributesKey(String externalName) {
    myExternalName = externalName;
  }

  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return createTextAttributesKey(externalName, null);
  }

  /** The key of this name; the fallback is for a color scheme, which this stand-in has not. */
  public static synchronized TextAttributesKey createTextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
    return ourKeys.computeIfAbsent(externalName, TextAttributesKey::new);
  }

  public String getExternalName() {
    return myExternalName;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
