// Stand-in for the host platform's API: editor color keys.
package com.intellij.openapi.editor.colors;

import com.intellij.lang.Language;

public interface EditorColors {
  /** The key for fragments of this language injected into other text. */
  static TextAttributesKey createInjectedLanguageFragmentKey(Language language) {
    return TextAttributesKey.createTextAttributesKey("INJECTED_LANGUAGE_FRAGMENT." + language.getID());
  }
}
