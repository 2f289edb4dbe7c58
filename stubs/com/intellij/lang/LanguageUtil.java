// Stand-in for the host platform's API: language helpers.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class LanguageUtil {
  public static Language getLanguageForPsi(Project project, VirtualFile file) {
    return file.getFileType() instanceof LanguageFileType type ? type.getLanguage() : null;
  }

  /** MAY if the lexer keeps the two texts apart when they touch, else MUST. */
  public static ParserDefinition.SpaceRequirements canStickTokensTogetherByLexer(ASTNode left, ASTNode right, Lexer lexer) {
    String text = left.getText() + right.getText();
    lexer.start(text, 0, text.length(), 0);
    // Checks only the first token's end; the platform also checks both token types and the second
    // token's end.
    return lexer.getTokenEnd() == left.getTextLength() ? ParserDefinition.SpaceRequirements.MAY : ParserDefinition.SpaceRequirements.MUST;
  }
}
