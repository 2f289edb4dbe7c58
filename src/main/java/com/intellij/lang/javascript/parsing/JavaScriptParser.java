/*
 * Holds the dialect and the PsiBuilder for one parse and hands out the sub-parsers. Each
 * sub-parser is created on first request, cached, and given this parser, so all of them work on
 * the same builder and call one another through the getters. parseJS drives the whole input
 * statement by statement, and the identifier and modifier helpers serve the sub-parsers.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import java.util.EnumSet;
import java.util.function.Predicate;

/**
 * Entry point of JavaScript parsing; holds the builder and hands out the sub-parsers. The
 * constructor never touches a sub-parser: each getter creates its parser on first use.
 */
public class JavaScriptParser {
  protected final JSLanguageDialect myDialect;
  public final PsiBuilder builder;
  /**
   * Each cache is filled once, so every caller of a getter receives the same instance along with
   * any state it keeps.
   */
  private ExpressionParser<?> myExpressionParser;
  private StatementParser<?> myStatementParser;
  private FunctionParser<?> myFunctionParser;
  private JSPsiTypeParser<?> myTypeParser;
  private JSXmlParser myXmlParser;

  /**
   * Only fields are stored here; the sub-parser constructors read builder from this object, which
   * is already set when the first getter runs.
   */
  public JavaScriptParser(JSLanguageDialect dialect, PsiBuilder builder) {
    myDialect = dialect;
    this.builder = builder;
  }

  public JSLanguageDialect getDialect() { return myDialect; }

  public ExpressionParser<?> getExpressionParser() {
    if (myExpressionParser == null) myExpressionParser = new ExpressionParser<>(this);
    return myExpressionParser;
  }

  public StatementParser<?> getStatementParser() {
    if (myStatementParser == null) myStatementParser = new StatementParser<>(this);
    return myStatementParser;
  }

  public FunctionParser<?> getFunctionParser() {
    if (myFunctionParser == null) myFunctionParser = new FunctionParser<>(this);
    return myFunctionParser;
  }

  public JSPsiTypeParser<?> getTypeParser() {
    if (myTypeParser == null) myTypeParser = new JSPsiTypeParser<>(this);
    return myTypeParser;
  }

  public JSXmlParser getXmlParser() {
    // Built with this parser, so expressions in braces inside XML go to this parser's expression
    // parser.
    if (myXmlParser == null) myXmlParser = new JSXmlTokensParser(this);
    return myXmlParser;
  }

  /** Parses statements up to the end of input under one root node. */
  public void parseJS(IElementType root) {
    PsiBuilder.Marker rootMarker = builder.mark();
    // Each pass parses one statement, and the offset is compared afterwards so that a statement
    // that consumed nothing cannot stall the loop.
    while (!builder.eof()) {
      int offset = builder.getCurrentOffset();
      getStatementParser().parseStatement();
      // When parseStatement made no progress, one token is skipped, so the loop always moves
      // forward and ends at the end of input.
      if (builder.getCurrentOffset() == offset) builder.advanceLexer();
    }
    // The root node covers every token, including the ones skipped above.
    rootMarker.done(root);
  }

  /** Identifiers, and the words the lexer gives as keywords that are not reserved (of, get, async, ...). */
  private static final TokenSet IDENTIFIERS = TokenSet.andNot(JSKeywordSets.IDENTIFIER_NAMES, JSKeywordSets.JS_RESERVED_WORDS);

  public boolean isIdentifierToken(IElementType tokenType) {
    // Words in JS_RESERVED_WORDS are rejected even though they are in IDENTIFIER_NAMES.
    return IDENTIFIERS.contains(tokenType);
  }

  public boolean isIdentifierName(IElementType tokenType) {
    // The broader set, which also includes the reserved words that isIdentifierToken rejects.
    return JSKeywordSets.IDENTIFIER_NAMES.contains(tokenType);
  }

  /** Makes the current token a node of its own. */
  public void buildTokenElement(IElementType type) {
    // Wraps exactly one token, the current one, in a node of the given type.
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    marker.done(type);
  }

  /**
   * Parses the modifiers of the structure when the current token can start them and the tokens
   * after them satisfy the predicate.
   */
  public EnumSet<JSModifiersStructure.JSModifiersParseResult> parseModifiers(JSModifiersStructure structure,
                                                                             boolean inTypeContext,
                                                                             Predicate<? super PsiBuilder> isPossibleAfterModifiers) {
    // The lookahead check runs first; when it fails, an empty set is returned without calling
    // structure.parse.
    if (!structure.isPossibleLookahead(builder)) return EnumSet.noneOf(JSModifiersStructure.JSModifiersParseResult.class);
    return structure.parse(builder, isPossibleAfterModifiers);
  }
}
