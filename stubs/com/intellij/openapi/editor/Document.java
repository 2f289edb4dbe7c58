// Stand-in for the host platform's API: the text of an editor, with its line offsets.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;

public class Document {
  private final String myText;
  private final List<Integer> myLineStarts = new ArrayList<>(List.of(0));

  public Document(CharSequence text) {
    myText = text.toString();
    for (int i = 0; i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') myLineStarts.add(i + 1);
    }
  }

  public CharSequence getCharsSequence() {
    return myText;
  }

  public String getText() {
    return myText;
  }

  public int getLineCount() {
    return myLineStarts.size();
  }

  /** The line holding the offset, counted from 0. */
  public int getLineNumber(int offset) {
    int line = 0;
    while (line + 1 < myLineStarts.size() && myLineStarts.get(line + 1) <= offset) line++;
    return line;
  }

  public int getLineStartOffset(int line) {
    return myLineStarts.get(line);
  }

  /** The end of the line, before its line break. */
  public int getLineEndOffset(int line) {
    return line + 1 < myLineStarts.size() ? myLineStarts.get(line + 1) - 1 : myText.length();
  }
}
