// Stand-in for the host platform's API: what a language registers to get parsed.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

public interface ParserDefinition {
  Lexer createLexer(Project project);

  PsiParser createParser(Project project);

  IFileElementType getFileNodeType();

  /** Tokens the parser never sees; they end up as PsiWhiteSpace leaves. */
  default TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  /** Tokens the parser never sees; they end up as PsiComment leaves. */
  TokenSet getCommentTokens();

  default TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  PsiElement createElement(ASTNode node);

  PsiFile createFile(FileViewProvider viewProvider);

  default SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }

  /**
   * Only MAY and MUST here; the platform enum also has MUST_NOT and MUST_LINE_BREAK.
   */
  enum SpaceRequirements { MAY, MUST }
}
