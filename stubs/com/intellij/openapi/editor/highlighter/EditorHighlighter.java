// Stand-in for the host platform's API: the highlighting tokens of a document, lexed once by a highlighting lexer.
package com.intellij.openapi.editor.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class EditorHighlighter {
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<int[]> myRanges = new ArrayList<>();

  public EditorHighlighter(Lexer lexer, Document document) {
    for (lexer.start(document.getCharsSequence()); lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myRanges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
  }

  /** An iterator at the token holding the offset (at the last token from its end on). */
  public HighlighterIterator createIterator(int offset) {
    int at = 0;
    while (at + 1 < myTypes.size() && myRanges.get(at)[1] <= offset) at++;
    int start = at;
    return new HighlighterIterator() {
      int i = start;

      @Override
      public IElementType getTokenType() {
        return atEnd() ? null : myTypes.get(i);
      }

      @Override
      public int getStart() {
        return myRanges.get(i)[0];
      }

      @Override
      public int getEnd() {
        return myRanges.get(i)[1];
      }

      @Override
      public void advance() {
        i++;
      }

      @Override
      public void retreat() {
        i--;
      }

      @Override
      public boolean atEnd() {
        return i < 0 || i >= myTypes.size();
      }
    };
  }
}
