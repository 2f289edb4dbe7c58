/*
 * Gives the sub-parsers the owning parser and its builder as fields. The static helpers take the
 * builder as an argument, so classes outside this hierarchy, such as JSXmlTokensParser, can call
 * checkMatches too.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.psi.tree.IElementType;

/**
 * Common base of the sub-parsers: the parser that owns them and its builder.
 */
public abstract class JavaScriptParserBase<T extends JavaScriptParser> {
  /** Left edge binder that takes the doc comment just before a declaration (whitespace between) into its node. */
  public static final WhitespacesAndCommentsBinder INCLUDE_DOC_COMMENT_AT_LEFT = (tokens, atStreamEdge, getter) -> {
    // The binder returns the index in tokens where the node should start, and tokens.size() means
    // nothing is taken in. Trace: [DOC_COMMENT, WHITE_SPACE] gives 0, taking both in;
    // [DOC_COMMENT, WHITE_SPACE, END_OF_LINE_COMMENT] gives 3, taking nothing in.
    int i = tokens.size();
    while (i > 0 && tokens.get(i - 1) == JSTokenTypes.WHITE_SPACE) i--;
    return i > 0 && tokens.get(i - 1) == JSTokenTypes.DOC_COMMENT ? i - 1 : tokens.size();
  };

  protected final T parser;
  protected final PsiBuilder builder;

  protected JavaScriptParserBase(T parser) {
    this.parser = parser;
    // Copied once from the parser, whose builder field is final, so every sub-parser uses the same
    // builder for its whole life.
    builder = parser.builder;
  }

  public static boolean hasLineTerminatorAfter(PsiBuilder builder) {
    return LineTerminators.hasLineTerminatorAfter(builder);
  }

  /** Consumes the token if it has the given type; otherwise reports the message and consumes nothing. */
  public static boolean checkMatches(PsiBuilder builder, IElementType tokenType, String messageKey) {
    // On a mismatch nothing is consumed, so the caller decides how to recover, as
    // parseParameterList does by setting failed.
    if (builder.getTokenType() == tokenType) {
      builder.advanceLexer();
      return true;
    }
    builder.error(JavaScriptParserBundle.message(messageKey));
    return false;
  }

  /** True at the keyword, or at an identifier spelt like it where the lexer gives the word as an identifier. */
  protected boolean isContextualKeyword(IElementType keyword, String text) {
    IElementType t = builder.getTokenType();
    // The token text must equal text exactly, so a differently cased identifier does not match.
    return t == keyword || t == JSTokenTypes.IDENTIFIER && text.equals(builder.getTokenText());
  }

  public boolean isIdentifierToken(IElementType tokenType) {
    // Delegates to the owning parser, so one override of JavaScriptParser.isIdentifierToken
    // changes the answer for every sub-parser.
    return parser.isIdentifierToken(tokenType);
  }
}
