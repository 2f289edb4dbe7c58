package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Parses XML literals from the XML tokens of the lexer. The tag grammar is not written yet.
 */
public class JSXmlTokensParser implements JSXmlParser {
  protected final PsiBuilder builder;
  /** Element types of embedded script parts inside tags. */
  protected final TokenSet myEmbeddedJsxElementTypes;

  public JSXmlTokensParser(JavaScriptParser parser) { this(parser.builder, TokenSet.EMPTY); }

  public JSXmlTokensParser(PsiBuilder builder, TokenSet embeddedJsxElementTypes) {
    this.builder = builder;
    myEmbeddedJsxElementTypes = embeddedJsxElementTypes;
  }

  /** Element type of a whole XML literal. */
  public IElementType getXmlLiteralExpression() { return JSElementTypes.JSX_XML_LITERAL_EXPRESSION; }

  /** Hook for dialect-specific parts of a tag, such as type arguments after the tag name. */
  public boolean parseSpecialTagEntity(IElementType firstTokenType) { return false; }
}
