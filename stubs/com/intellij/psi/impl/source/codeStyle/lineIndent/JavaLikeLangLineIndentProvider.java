// Stand-in for the host platform's API: line indentation for languages with C-like syntax, driven by a token mapping.
package com.intellij.psi.impl.source.codeStyle.lineIndent;

import com.intellij.lang.Language;
import com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition;
import com.intellij.psi.tree.IElementType;

public abstract class JavaLikeLangLineIndentProvider {
  public enum JavaLikeElement implements SemanticEditorPosition.SyntaxElement {
    Whitespace, Semicolon, BlockOpeningBrace, BlockClosingBrace, ArrayOpeningBracket, ArrayClosingBracket,
    LeftParenthesis, RightParenthesis, Colon, SwitchCase, SwitchDefault, IfKeyword, ElseKeyword, ForKeyword,
    DoKeyword, BlockComment, DocBlockEnd, DocBlockStart, Comma, LineComment
  }

  public abstract boolean isSuitableForLanguage(Language language);

  /** The syntax element of the token, or null for a token the indent logic ignores. */
  protected abstract SemanticEditorPosition.SyntaxElement mapType(IElementType tokenType);
}
