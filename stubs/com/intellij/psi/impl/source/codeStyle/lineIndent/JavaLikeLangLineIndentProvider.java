// Stand-in for the host platform's API: line indentation for languages with C-like syntax, driven by a token mapping.
package com.intellij.psi.impl.source.codeStyle.lineIndent;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.text.CharArrayUtil;

import java.util.EnumSet;

import static com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement.*;

public abstract class JavaLikeLangLineIndentProvider {
  public enum JavaLikeElement implements SemanticEditorPosition.SyntaxElement {
    Whitespace, Semicolon, BlockOpeningBrace, BlockClosingBrace, ArrayOpeningBracket, ArrayClosingBracket,
    LeftParenthesis, RightParenthesis, Colon, SwitchCase, SwitchDefault, IfKeyword, ElseKeyword, ForKeyword,
    DoKeyword, BlockComment, DocBlockEnd, DocBlockStart, Comma, LineComment
  }

  public abstract boolean isSuitableForLanguage(Language language);

  /** The syntax element of the token, or null for a token the indent logic ignores. */
  protected abstract SemanticEditorPosition.SyntaxElement mapType(IElementType tokenType);

  /**
   * The indent of a new line at the offset: that of the line holding the last token before the offset
   * (whitespace and comments skipped), one level (4 spaces) deeper after an opening brace, bracket or
   * parenthesis; null for a language this provider does not suit.
   */
  public String getLineIndent(Project project, Editor editor, Language language, int offset) {
    if (language == null || !isSuitableForLanguage(language)) return null;
    HighlighterIterator it = editor.getHighlighter().createIterator(offset - 1);
    while (!it.atEnd() && (it.getStart() >= offset || EnumSet.of(Whitespace, LineComment, BlockComment).contains(mapType(it.getTokenType())))) {
      it.retreat();
    }
    if (it.atEnd()) return "";
    Document document = editor.getDocument();
    int lineStart = document.getLineStartOffset(document.getLineNumber(it.getStart()));
    String indent = document.getText().substring(lineStart, CharArrayUtil.shiftForward(document.getCharsSequence(), lineStart, " \t"));
    // The extra indent here is always four spaces after an opening brace, bracket or parenthesis,
    // while the platform's provider takes the indent size from the code style settings.
    return EnumSet.of(BlockOpeningBrace, ArrayOpeningBracket, LeftParenthesis).contains(mapType(it.getTokenType())) ? indent + "    " : indent;
  }
}
