// Stand-in for the host platform's API: a language, possibly a dialect of a base language.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

public class Language {
  private final Language myBaseLanguage;
  private final String myID;
  /**
   * Drops mimeTypes and registers nothing; the platform constructor records each language and
   * rejects duplicate IDs.
   */
  protected Language(Language baseLanguage, String id, String... mimeTypes) {
    myBaseLanguage = baseLanguage;
    myID = id;
  }

  public String getID() {
    return myID;
  }

  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  /** True if this language is the other one or has it somewhere in its chain of base languages. */
  public boolean isKindOf(Language another) {
    for (Language l = this; l != null; l = l.myBaseLanguage) {
      if (l == another) return true;
    }
    return false;
  }

  public LanguageFileType getAssociatedFileType() {
    return null;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
