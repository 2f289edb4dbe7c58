// Stand-in for the host platform's API: an editor showing a document, with its highlighting tokens.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.highlighter.EditorHighlighter;

public class Editor {
  private final Document myDocument;
  private final EditorHighlighter myHighlighter;

  public Editor(Document document, EditorHighlighter highlighter) {
    myDocument = document;
    myHighlighter = highlighter;
  }

  public Document getDocument() {
    return myDocument;
  }

  public EditorHighlighter getHighlighter() {
    return myHighlighter;
  }
}
