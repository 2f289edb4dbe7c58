// Stand-in for the host platform's API: the text of an editor.
package com.intellij.openapi.editor;

public interface Document {
  CharSequence getCharsSequence();

  String getText();

  int getTextLength();
}
