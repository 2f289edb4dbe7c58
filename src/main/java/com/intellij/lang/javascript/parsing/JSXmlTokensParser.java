/*
 * Parses XML literals by recursive descent over the lexer's XML tokens on the shared builder.
 * parseXmlLiteral calls parseTag with the literal's node type. parseTag reads the name and
 * attributes, then calls parseChildren, which calls parseTag again with XML_TAG for each nested
 * tag. Text in braces goes to parseEmbeddedExpression, which hands it to the owning parser's
 * expression parser. Errors are reported and parsing goes on, so every marker that is opened is
 * also closed.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import static com.intellij.lang.javascript.JSTokenTypes.*;

/**
 * Parses XML literals from the XML tokens of the lexer: tags with attributes (string values,
 * "{expression}", "{...spread}"), children (text, entities, "{expression}", nested tags), fragments
 * "<>...</>" and end tags. The outermost tag is the literal; nested tags are XML_TAG nodes.
 */
public class JSXmlTokensParser implements JSXmlParser {
  /**
   * Shared with the owning JavaScriptParser, so the tokens consumed here are gone for it too.
   */
  protected final PsiBuilder builder;
  /** Parses the expressions in braces. */
  private final JavaScriptParser myParser;
  /**
   * The name tokens that parseTagName accepts right after "<" or "</".
   */
  private static final TokenSet NAMES = TokenSet.create(XML_NAME, XML_TAG_NAME);

  public JSXmlTokensParser(JavaScriptParser parser) {
    // The builder is taken from the parser, so embedded expressions and tags read the same token
    // stream.
    builder = parser.builder;
    myParser = parser;
  }

  /** For JSXXmlTokensParser's constructor of the same form, which nothing calls: it has no parser for embedded expressions. */
  public JSXmlTokensParser(PsiBuilder builder, TokenSet embeddedJsxElementTypes) {
    this.builder = builder;
    myParser = null;
  }

  /** Element type of a whole XML literal. */
  public IElementType getXmlLiteralExpression() { return JSElementTypes.JSX_XML_LITERAL_EXPRESSION; }

  /** Hook for dialect-specific parts of a tag, such as type arguments after the tag name. */
  public boolean parseSpecialTagEntity(IElementType firstTokenType) { return false; }

  @Override
  public void parseXmlLiteral() { parseTag(getXmlLiteralExpression()); }

  private void error(String key) { builder.error(JavaScriptParserBundle.message(key)); }

  private void parseTag(IElementType type) {
    PsiBuilder.Marker tag = builder.mark();
    // A fragment is either an XML_START_TAG_LIST token, or "<" followed directly by ">", as in
    // "<>" lexed as XML_START_TAG_START and then XML_TAG_END.
    boolean fragment = builder.getTokenType() == XML_START_TAG_LIST;
    builder.advanceLexer();
    fragment |= builder.getTokenType() == XML_TAG_END;
    parseTagName();
    while (true) { // attributes
      IElementType t = builder.getTokenType();
      // A fragment skips the attribute loop entirely; a null token means the input has ended.
      if (t == null || t == XML_TAG_END || t == XML_EMPTY_TAG_END || fragment) break;
      // A true result restarts the loop at whatever token the hook leaves current.
      if (parseSpecialTagEntity(t)) continue;
      // This branch handles both "{expr}" and "{...props}" in attribute position.
      if (LBRACES.contains(t)) parseEmbeddedExpression();
      else if (t == XML_NAME) parseAttribute();
      else {
        error("javascript.parser.message.expected.attribute.name");
        // On "<" or "</" the loop stops without consuming, so a nested or closing tag is not eaten
        // as junk; any other stray token is reported and skipped one at a time.
        if (t == XML_START_TAG_START || t == XML_END_TAG_START) break;
        builder.advanceLexer();
      }
    }
    // "/>" ends the tag with no children and no closing tag.
    if (builder.getTokenType() == XML_EMPTY_TAG_END) builder.advanceLexer();
    else if (fragment && builder.getTokenType() != XML_TAG_END || checkMatches(XML_TAG_END, "javascript.parser.message.expected.tag.end")) {
      parseChildren();
      // A fragment's single XML_END_TAG_LIST token ends the tag; otherwise "</", an optional name
      // and ">" are required.
      if (builder.getTokenType() == XML_END_TAG_LIST) builder.advanceLexer();
      else if (checkMatches(XML_END_TAG_START, "javascript.parser.message.expected.closing.tag")) {
        parseTagName();
        checkMatches(XML_TAG_END, "javascript.parser.message.expected.tag.end");
      }
    }
    // The node is closed on every path, including after errors.
    tag.done(type);
  }

  /** The name after "<" or "</", given the tag name type (which dialect hooks look back for). */
  private void parseTagName() {
    // A token that is not a name, as in a fragment's "<>", is left alone without an error.
    if (!NAMES.contains(builder.getTokenType())) return;
    builder.remapCurrentToken(XML_TAG_NAME);
    builder.advanceLexer();
  }

  private boolean checkMatches(IElementType type, String key) {
    return JavaScriptParserBase.checkMatches(builder, type, key);
  }

  private void parseChildren() {
    IElementType t;
    // Children end at "</", at "</>" or at the end of input, leaving the closing token for
    // parseTag.
    while ((t = builder.getTokenType()) != null && t != XML_END_TAG_START && t != XML_END_TAG_LIST) {
      // Recursion depth follows the nesting depth of the tags.
      if (t == XML_START_TAG_START || t == XML_START_TAG_LIST) parseTag(JSElementTypes.XML_TAG);
      else if (LBRACES.contains(t)) parseEmbeddedExpression();
      else builder.advanceLexer(); // text, entities
    }
  }

  private void parseAttribute() {
    PsiBuilder.Marker attribute = builder.mark();
    // The attribute name is consumed; without "=" the node holds only the name, as in "<input
    // disabled>".
    builder.advanceLexer();
    if (builder.getTokenType() == XML_ATTR_EQUAL) {
      builder.advanceLexer();
      IElementType t = builder.getTokenType();
      if (t == XML_ATTR_VALUE_START) {
        while (builder.getTokenType() == XML_ATTR_VALUE_START || builder.getTokenType() == XML_ATTR_VALUE) builder.advanceLexer();
        checkMatches(XML_ATTR_VALUE_END, "javascript.parser.message.expected.attribute.value");
      }
      else if (LBRACES.contains(t)) parseEmbeddedExpression();
      else if (t == XML_START_TAG_START || t == XML_START_TAG_LIST) parseTag(JSElementTypes.XML_TAG);
      else error("javascript.parser.message.expected.attribute.value");
    }
    // The attribute node is closed even when the value was missing.
    attribute.done(BasicJavaScriptStubElementTypes.XML_ATTRIBUTE);
  }

  /** "{expression}", "{...expression}" or "{}" (which may hold a comment). */
  private void parseEmbeddedExpression() {
    PsiBuilder.Marker embedded = builder.mark();
    builder.advanceLexer();
    if (!RBRACES.contains(builder.getTokenType())) {
      // The spread marker is opened before "...", so the SPREAD_EXPRESSION node covers both "..."
      // and the expression, as in "{...props}".
      PsiBuilder.Marker spread = builder.getTokenType() == DOT_DOT_DOT ? builder.mark() : null;
      if (spread != null) builder.advanceLexer();
      myParser.getExpressionParser().parseExpression();
      if (spread != null) spread.done(BasicJavaScriptStubElementTypes.SPREAD_EXPRESSION);
    }
    // When "}" is missing, an error is reported and the embedded node is still closed.
    if (RBRACES.contains(builder.getTokenType())) builder.advanceLexer();
    else error("javascript.parser.message.expected.rbrace");
    embedded.done(BasicJavaScriptStubElementTypes.EMBEDDED_EXPRESSION);
  }
}
