/*
 * Turns the tokens of functions into tree nodes on the shared PsiBuilder. parseFunctionNoMarker
 * and parseFunctionExpression handle the forms that start with "function", and
 * parseArrowFunctionWithoutModifiers handles the arrow forms. Both go through parseParameterList,
 * which gives each parameter a marker in parseSingleParameter and fills it through
 * doParseSingleParameter. Type annotations, bodies and expressions are passed to the owning
 * parser's type, statement and expression parsers. The builder's generator flag is set for the
 * function being parsed and put back before its node is closed, and the methodsEmptinessKey user
 * data decides whether a body is parsed at all.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IElementType;

/**
 * Function parser: declarations, expressions, arrow functions, decorators and parameter lists.
 */
public class FunctionParser<T extends JavaScriptParser> extends JavaScriptParserBase<T> {
  /**
   * SOURCE_ELEMENT closes a function as a declaration and the other values close it as an
   * expression; PROPERTY also widens which tokens parseFunctionName accepts as a name.
   */
  public enum Context { SOURCE_ELEMENT, EXPRESSION, PROPERTY }

  /** Whether functions may or must come without a body (declared functions, ambient modules). */
  public enum MethodEmptiness { ALWAYS, POSSIBLY }

  /**
   * Read in parseFunctionNoMarker: with null a body is parsed, with ALWAYS a semicolon is demanded
   * instead, and with POSSIBLY a body is parsed only when "{" comes next.
   */
  public static final Key<MethodEmptiness> methodsEmptinessKey = Key.create("methodsEmptinessKey");

  public FunctionParser(T parser) { super(parser); }

  /** True for the tokens that open a destructuring pattern. */
  public static boolean willParseDestructuringAssignment(IElementType tokenType) {
    return tokenType == JSTokenTypes.LBRACE || tokenType == JSTokenTypes.LBRACKET;
  }

  /**
   * At "function", after the attribute list: "*", the name, parameters, return type and body. A
   * "*" makes the function a generator context; the enclosing context is put back afterwards.
   */
  public boolean parseFunctionNoMarker(Context context, PsiBuilder.Marker functionMarker) {
    // When the keyword is missing, an error is reported and parsing goes on from the same token,
    // so the function node is still built.
    checkMatches(builder, JSTokenTypes.FUNCTION_KEYWORD, "javascript.parser.message.expected.function");
    // Saved so that the flag set for this function does not stay in force for the code around it
    // once the node is closed.
    boolean wasGenerator = JSParsingContextUtil.isGeneratorContext(builder);
    boolean generator = builder.getTokenType() == JSTokenTypes.MULT;
    if (generator) builder.advanceLexer();
    // The flag is written even when it is false, so a plain function nested in a generator is not
    // parsed as a generator context.
    JSParsingContextUtil.setIsGenerator(generator, builder);
    // The name may be absent without an error in expression and property contexts, and for an
    // "export default" declaration.
    if (!parseFunctionName(false, context) && context == Context.SOURCE_ELEMENT && !parser.getStatementParser().isExportDefault()) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.function.name"));
    }
    parser.getTypeParser().tryParseTypeParameterList();
    parseParameterList(false);
    parser.getTypeParser().tryParseType();
    MethodEmptiness emptiness = builder.getUserData(methodsEmptinessKey);
    // Trace: with null and any token the body is parsed; with POSSIBLY and "{" the body is parsed;
    // with POSSIBLY and ";" the semicolon check runs; with ALWAYS the semicolon check runs even
    // when "{" follows.
    if (emptiness != MethodEmptiness.ALWAYS && (emptiness == null || builder.getTokenType() == JSTokenTypes.LBRACE)) {
      parser.getStatementParser().parseFunctionBody();
    }
    else parser.getStatementParser().forceCheckForSemicolon();
    // The flag is restored before the node is closed, and on every path, because this method has
    // no early return.
    JSParsingContextUtil.setIsGenerator(wasGenerator, builder);
    functionMarker.done(context == Context.SOURCE_ELEMENT ? getFunctionDeclarationElementType() : getFunctionExpressionElementType());
    // The function node takes in a doc comment placed just before it, while trailing whitespace
    // follows the default binding.
    functionMarker.setCustomEdgeTokenBinders(INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER);
    return true;
  }

  public void parseFunctionExpression() {
    // The marker is opened before the attribute list, so any attributes end up inside the function
    // node.
    PsiBuilder.Marker function = builder.mark();
    parseAttributesList();
    parseFunctionNoMarker(Context.EXPRESSION, function);
  }

  /** A name; for methods (PROPERTY) also strings, numbers and "#private" names. */
  public boolean parseFunctionName(boolean allowPropertyNameAsIdentifier, Context context) {
    IElementType t = builder.getTokenType();
    // The name is rejected without consuming anything unless it passes isParameterName or, in
    // PROPERTY context only, is one of JSKeywordSets.PROPERTY_NAMES.
    if (!isParameterName(allowPropertyNameAsIdentifier, t) && (context != Context.PROPERTY || !JSKeywordSets.PROPERTY_NAMES.contains(t))) {
      return false;
    }
    builder.advanceLexer();
    return true;
  }

  /**
   * With decorators off, the loop in tryParseES7Decorators never runs, so it consumes nothing and
   * returns false.
   */
  public boolean hasSupportDecorators() { return false; }

  /** Decorators "@expression" one after the other; false when there is none. */
  public boolean tryParseES7Decorators() {
    boolean found = false;
    while (hasSupportDecorators() && builder.getTokenType() == JSTokenTypes.AT) {
      found = true;
      // Each "@" gets its own ES6_DECORATOR node, and the node is closed even when no expression
      // follows.
      PsiBuilder.Marker decorator = builder.mark();
      builder.advanceLexer();
      if (!parser.getExpressionParser().parseLeftHandSideExpression(java.util.EnumSet.noneOf(ExpressionParser.ParseLeftHandSideExpressionOptions.class))) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"));
      }
      decorator.done(BasicJavaScriptStubElementTypes.ES6_DECORATOR);
    }
    return found;
  }

  public boolean isFunctionDeclarationStart() { return builder.getTokenType() == JSTokenTypes.FUNCTION_KEYWORD; }

  /**
   * Consumes nothing and returns false, so parseFunctionExpression goes straight to the "function"
   * keyword.
   */
  public boolean parseAttributesList() { return false; }

  public boolean parseArrowFunction() {
    // The marker is opened here so that the rollback in parseArrowFunctionWithoutModifiers can
    // undo everything the attempt consumed.
    PsiBuilder.Marker arrowFunction = builder.mark();
    return parseArrowFunctionWithoutModifiers(arrowFunction);
  }

  /** "x => body" or "(parameters) => body" when JSArrowFunctionDetector sees one; otherwise rolls back. */
  public boolean parseArrowFunctionWithoutModifiers(PsiBuilder.Marker arrowFunction) {
    // lookAhead(1) checks the token after the identifier; for "x => x + 1", x becomes a
    // FORMAL_PARAMETER wrapped in a PARAMETER_LIST, the same shape "(x) => x + 1" produces.
    if (isIdentifierToken(builder.getTokenType()) && JSTokenTypes.ARROWS.contains(builder.lookAhead(1))) {
      PsiBuilder.Marker list = builder.mark();
      PsiBuilder.Marker parameter = builder.mark();
      builder.advanceLexer();
      parameter.done(getParameterType());
      list.done(getParameterListElementType());
    }
    else if (JSArrowFunctionDetector.INSTANCE.isArrowFunctionExpression(builder, this)) {
      parser.getTypeParser().tryParseTypeParameterList();
      parseParameterList(false);
      parser.getTypeParser().tryParseArrowFunctionReturnType();
    }
    else {
      // When the tokens are not an arrow function, rolling back restores the builder, so the
      // caller can parse them as something else.
      arrowFunction.rollbackTo();
      return false;
    }
    // Consumed without a check, because both accepted branches are expected to stop right at the
    // arrow.
    builder.advanceLexer(); // =>
    // A "{" starts a block body; anything else must be a single assignment expression, which
    // becomes the body.
    if (builder.getTokenType() == JSTokenTypes.LBRACE) parser.getStatementParser().parseFunctionBody();
    else if (!parser.getExpressionParser().parseAssignmentExpression(true)) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.expression"));
    }
    arrowFunction.done(getFunctionExpressionElementType());
    return true;
  }

  /**
   * Base answer: any token that exists may start the first parameter.
   */
  public boolean isValidFirstParameterStart(IElementType next) { return next != null; }

  /**
   * With this false, "(a,)" fails: after the comma the ")" goes to parseSingleParameter, which
   * reports a missing parameter name.
   */
  public boolean allowLastCommaInParameterAndArgumentList() { return false; }

  public boolean supportsColonTypeCast() { return false; }

  /** Parses "(a, b, ...)" into a parameter list node. */
  public boolean parseParameterList(boolean typesOnly) {
    PsiBuilder.Marker list = builder.mark();
    // When "(" is missing, the list marker is dropped, so no empty list node is left, and false is
    // returned.
    if (!checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen")) {
      list.drop();
      return false;
    }
    boolean first = true;
    boolean failed = false;
    // The loop ends at ")", at the end of input, or after the first failure.
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RPAR && !failed) {
      if (!first) {
        // After the first parameter a comma is required; without one, failed stops the loop once
        // the current parameter attempt is done.
        if (!checkMatches(builder, JSTokenTypes.COMMA, "javascript.parser.message.expected.comma.or.rparen")) failed = true;
        else if (builder.getTokenType() == JSTokenTypes.RPAR && allowLastCommaInParameterAndArgumentList()) break;
      }
      first = false;
      // Each parameter gets a fresh marker; a failure ends the list, and the tokens consumed so
      // far stay inside the list node.
      failed = failed || !parseSingleParameter(builder.mark());
    }
    // After a failure ")" is not demanded, so a broken list reports one error rather than two.
    if (!failed) checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    // The list node is closed even after a failure, so true means only that "(" was found.
    list.done(getParameterListElementType());
    return true;
  }

  public boolean parseSingleParameter(PsiBuilder.Marker parameter) {
    JSParseResult result = doParseSingleParameter();
    // On failure the marker is dropped rather than rolled back, so decorators or a "..." already
    // consumed remain direct children of the list.
    if (!result.isAcceptable || result.elementType == null) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.formal.parameter.name"));
      parameter.drop();
      return false;
    }
    parameter.done(result.elementType);
    return true;
  }

  /**
   * Consumes a parameter: decorators, "...", a name with its optional mark and type, or a
   * destructuring pattern, then a default value; the caller closes the node.
   */
  public JSParseResult doParseSingleParameter() {
    // Decorators and a rest "..." get no marker of their own here, so they become part of the
    // parameter node that parseSingleParameter closes.
    tryParseES7Decorators();
    if (builder.getTokenType() == JSTokenTypes.DOT_DOT_DOT) builder.advanceLexer();
    if (willParseDestructuringAssignment(builder.getTokenType())) {
      // The parameter element type is put under DESTRUCTURING_VAR_TYPE before the pattern is
      // parsed, for the destructuring parser to read.
      builder.putUserData(ExpressionParser.DESTRUCTURING_VAR_TYPE, getParameterType());
      parser.getExpressionParser().parseDestructuringElementNoMarker(true, true);
      // A destructuring pattern is accepted even when the pattern itself has errors.
      return JSParseResult.acceptable(false, BasicJavaScriptStubElementTypes.DESTRUCTURING_PARAMETER);
    }
    // Without a name the result is UNACCEPTABLE; only decorators and "..." have been consumed by
    // then.
    if (!isParameterName(false, builder.getTokenType())) return JSParseResult.UNACCEPTABLE;
    builder.advanceLexer();
    parseParameterOptionalMark();
    parser.getTypeParser().tryParseType();
    // Trace for "a?: T = 1": the name, then "?", then ": T" through tryParseType, then "= 1"
    // through the statement parser's initializer.
    if (builder.getTokenType() == JSTokenTypes.EQ) parser.getStatementParser().parseVariableInitializer(true);
    return JSParseResult.acceptable(false, getParameterType());
  }

  /** Flow's "?" of an optional parameter, which plain JavaScript takes too. */
  public void parseParameterOptionalMark() {
    if (builder.getTokenType() == JSTokenTypes.QUEST) builder.advanceLexer();
  }

  public boolean isParameterName(boolean allowPropertyNameAsIdentifier, IElementType tokenType) {
    // With the flag set, words in JS_RESERVED_WORDS are accepted as well, because
    // isIdentifierToken removes them from the same IDENTIFIER_NAMES set.
    return allowPropertyNameAsIdentifier ? JSKeywordSets.IDENTIFIER_NAMES.contains(tokenType) : isIdentifierToken(tokenType);
  }

  /**
   * These element-type getters are the only place the node types are chosen, so a dialect subclass
   * can change the tree by overriding them.
   */
  public IElementType getFunctionDeclarationElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_DECLARATION; }

  public IElementType getFunctionExpressionElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_EXPRESSION; }

  public IElementType getParameterListElementType() { return BasicJavaScriptStubElementTypes.PARAMETER_LIST; }

  public IElementType getParameterType() { return BasicJavaScriptStubElementTypes.FORMAL_PARAMETER; }

  public IElementType getAttributeListElementType() { return BasicJavaScriptStubElementTypes.ATTRIBUTE_LIST; }
}
