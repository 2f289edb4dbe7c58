// Stand-in for the host platform's API: the type of a token or tree node, compared by identity.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  public static final IElementType[] EMPTY_ARRAY = new IElementType[0];
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    // A null language is kept as null here, while the platform stores Language.ANY instead.
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
