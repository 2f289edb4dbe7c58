/*
 * Parses JavaScript statements on a PsiBuilder by recursive descent. parseStatement picks a branch
 * from the current token; each branch opens a marker, consumes tokens and closes the marker with
 * an element type, nesting statements, blocks, declarations, imports and exports, while
 * expressions, functions, types and attributes go to the parsers reached through parser. Semicolon
 * rules sit in checkForSemicolon and forceCheckForSemicolon on top of LineTerminators. Shared
 * state is myExportDefault plus two builder keys: methodsEmptinessKey, restored after every
 * declaration, and DESTRUCTURING_VAR_TYPE, set before every destructuring parse. Many public
 * methods return false, do nothing or consume one token, so a subclass can widen what is parsed.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.javascript.types.JSBlockStatementElementTypeFactory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.tree.IElementType;

import static com.intellij.lang.javascript.JSTokenTypes.*;

/**
 * Statement parser: statements, declarations (variables, functions, classes), import and export.
 * A missing semicolon is accepted before "}", at the end and after a line break.
 */
public class StatementParser<T extends JavaScriptParser> extends JavaScriptParserBase<T> {
  public static final Logger LOG = Logger.getInstance(StatementParser.class);
  /**
   * Set by tryParseES6ExportStatement only while parseES6ExportDefaultAssignmentBody runs, and
   * cleared in a finally block, so an exception thrown there still leaves it false.
   */
  private boolean myExportDefault;

  public StatementParser(T parser) { super(parser); }

  /** True while the body of an "export default" is parsed. */
  public boolean isExportDefault() { return myExportDefault; }

  /**
   * Reports the localized message at the current position and consumes nothing; callers that need
   * progress advance the lexer themselves.
   */
  private void error(String key) { builder.error(JavaScriptParserBundle.message(key)); }

  /** Parses one statement; always consumes at least one token unless at the end. */
  public void parseStatement() {
    IElementType t = builder.getTokenType();
    // A null token type means the end of input, so nothing is consumed and the error is the whole
    // result.
    if (t == null) {
      error("javascript.parser.message.expected.statement");
      return;
    }
    // Branch order matters: "import(" and "import." are expressions (dynamic import, import.meta)
    // and fall through to parseSimpleStatement; an export that tryParseES6ExportStatement turns
    // down is left unconsumed and goes on to the later tests; a declaration that parseDeclaration
    // rolls back is retried as a variable or simple statement.
    if (t == LBRACE) parseBlock();
    else if (t == SEMICOLON) parseEmptyStatement();
    else if (t == IMPORT_KEYWORD && builder.lookAhead(1) != LPAR && builder.lookAhead(1) != DOT) parseES6ImportStatement();
    else if (t == EXPORT_KEYWORD && tryParseES6ExportStatement()) return;
    else if (t == DECORATOR_KEYWORD && builder.lookAhead(1) == AT) parseES6DecoratorDeclaration(builder.mark());
    else if ((t == AT || t == CLASS_KEYWORD || isPossibleStartStatementModifier(t) || parser.getFunctionParser().isFunctionDeclarationStart()) &&
             parseDeclaration()) return;
    else if (isVarStart(t)) parseVarStatementNoMarker(builder.mark(), true);
    else parseSimpleStatement(t);
  }

  /** A class, interface, function or variable declaration after its attribute list; false (nothing consumed) for anything else. */
  private boolean parseDeclaration() {
    // Whatever nested function or class parsing stores under methodsEmptinessKey is replaced by
    // the saved value in the finally block, so the enclosing context sees its own value again,
    // even after an exception.
    FunctionParser.MethodEmptiness emptiness = builder.getUserData(FunctionParser.methodsEmptinessKey);
    try {
      // The marker is taken before the attribute list, so the finished declaration element spans
      // its modifiers and decorators.
      PsiBuilder.Marker marker = startAttributeListOwner();
      // A true result means the dialect parsed and closed the declaration itself, this marker
      // included.
      if (parseDialectSpecificSourceElements(marker)) return true;
      IElementType t = builder.getTokenType();
      if (t == CLASS_KEYWORD) parseClassNoMarker(marker, true, false);
      else if (t == FUNCTION_KEYWORD) parser.getFunctionParser().parseFunctionNoMarker(FunctionParser.Context.SOURCE_ELEMENT, marker);
      else if (t == INTERFACE_KEYWORD && isIdentifierToken(builder.lookAhead(1))) parseInterfaceNoMarker(marker);
      else if (isVarStart(t)) parseVarStatementNoMarker(marker, true);
      else {
        // Reached for any other token, including "interface" without a following name, as in
        // "interface = 1"; rolling back also undoes the attribute list, so the caller reads the
        // same tokens again.
        marker.rollbackTo();
        return false;
      }
      return true;
    }
    finally {
      builder.putUserData(FunctionParser.methodsEmptinessKey, emptiness);
    }
  }

  /**
   * Besides testing, this may retype the current token: a contextual "using" followed by a name
   * becomes USING_KEYWORD. Examples: "let x" and "let [a] = b" are declarations, while "let = 1"
   * and "let;" are not and end up as expression statements.
   */
  private boolean isVarStart(IElementType t) {
    IElementType next = builder.lookAhead(1);
    // `using` before a name declares, elsewhere it stays a name: `using(x)`, `let using`.
    if (isContextualKeyword(USING_KEYWORD, "using") && isIdentifierToken(next)) builder.remapCurrentToken(t = USING_KEYWORD);
    return t == VAR_KEYWORD || t == CONST_KEYWORD ||
           (t == LET_KEYWORD || t == USING_KEYWORD) && (isIdentifierToken(next) || t == LET_KEYWORD && FunctionParser.willParseDestructuringAssignment(next));
  }

  /**
   * The marker opens before the keyword and is closed once at the end with the type the branch
   * chose; only the error branch drops it.
   */
  private void parseSimpleStatement(IElementType t) {
    PsiBuilder.Marker statement = builder.mark();
    IElementType type;
    if (t == IF_KEYWORD) {
      builder.advanceLexer();
      parseCondition();
      parseStatement();
      // An inner if has already taken any else that follows it, so an else reaching this check
      // belongs to this if.
      if (builder.getTokenType() == ELSE_KEYWORD) {
        builder.advanceLexer();
        parseStatement();
      }
      type = JSElementTypes.IF_STATEMENT;
    }
    else if (t == WHILE_KEYWORD || t == WITH_KEYWORD) {
      builder.advanceLexer();
      parseCondition();
      parseStatement();
      type = t == WHILE_KEYWORD ? JSElementTypes.WHILE_STATEMENT : JSElementTypes.WITH_STATEMENT;
    }
    else if (t == DO_KEYWORD) {
      builder.advanceLexer();
      parseStatement();
      // Without "while" the condition is skipped, yet the element is still closed as
      // DO_WHILE_STATEMENT.
      if (checkMatches(builder, WHILE_KEYWORD, "javascript.parser.message.expected.while")) parseCondition();
      // The trailing semicolon is consumed when present and never reported when absent.
      if (builder.getTokenType() == SEMICOLON) builder.advanceLexer();
      type = JSElementTypes.DO_WHILE_STATEMENT;
    }
    else if (t == FOR_KEYWORD) {
      // parseForLoopHeader consumes "for" and the parenthesized header; both the in and the of
      // form give FOR_IN_STATEMENT.
      type = parseForLoopHeader() ? JSElementTypes.FOR_IN_STATEMENT : JSElementTypes.FOR_STATEMENT;
      parseStatement();
    }
    else if (t == SWITCH_KEYWORD) {
      parseSwitchNoMarker();
      type = JSElementTypes.SWITCH_STATEMENT;
    }
    else if (t == TRY_KEYWORD) {
      parseTryNoMarker();
      type = JSElementTypes.TRY_STATEMENT;
    }
    else if (t == BREAK_KEYWORD || t == CONTINUE_KEYWORD || t == DEBUGGER_KEYWORD) {
      builder.advanceLexer();
      // A label is taken only on the same line: "break\nfoo" ends the break at the line break and
      // leaves foo as the next statement; debugger never takes one.
      if (t != DEBUGGER_KEYWORD && isIdentifierToken(builder.getTokenType()) && !LineTerminators.hasLineTerminatorBefore(builder)) {
        builder.advanceLexer();
      }
      forceCheckForSemicolon();
      type = t == BREAK_KEYWORD ? JSElementTypes.BREAK_STATEMENT : t == CONTINUE_KEYWORD ? JSElementTypes.CONTINUE_STATEMENT
                                                                                       : JSElementTypes.DEBUGGER_STATEMENT;
    }
    else if (t == RETURN_KEYWORD || t == THROW_KEYWORD) {
      builder.advanceLexer();
      // For return, checkForSemicolon both ends an argument-less return (";", "}", end of input or
      // a line break) and consumes a ";"; throw always parses an expression, even after a line
      // break.
      if (t == THROW_KEYWORD || !checkForSemicolon()) {
        parser.getExpressionParser().parseExpression();
        forceCheckForSemicolon();
      }
      type = t == RETURN_KEYWORD ? BasicJavaScriptStubElementTypes.RETURN_STATEMENT : JSElementTypes.THROW_STATEMENT;
    }
    else if (isIdentifierToken(t) && builder.lookAhead(1) == COLON) {
      // Name and colon are both consumed, and the following statement becomes the labeled body.
      builder.advanceLexer();
      builder.advanceLexer();
      parseStatement();
      type = JSElementTypes.LABELED_STATEMENT;
    }
    else if (parser.getExpressionParser().parseExpressionOptional(true)) {
      forceCheckForSemicolon();
      type = JSElementTypes.EXPRESSION_STATEMENT;
    }
    else {
      // Nothing here can start a statement or expression: the marker is dropped and one token is
      // skipped, so the loops calling parseStatement move forward.
      statement.drop();
      error("javascript.parser.message.expected.statement");
      builder.advanceLexer();
      return;
    }
    statement.done(type);
  }

  /** "(expression)" of if, while, with, switch and do-while. */
  private void parseCondition() {
    // Without "(" the expression is not parsed at all; a missing ")" is only reported.
    if (!checkMatches(builder, LPAR, "javascript.parser.message.expected.lparen")) return;
    parser.getExpressionParser().parseExpression();
    checkMatches(builder, RPAR, "javascript.parser.message.expected.rparen");
  }

  /**
   * Consumes "switch". Each case or default opens a CASE_CLAUSE that runs to the next case,
   * default, "}" or end, so "switch (x) { case 1: a(); default: b(); }" gives two clauses. Any
   * other token inside the braces ends the clause loop and is reported as a missing "}".
   */
  private void parseSwitchNoMarker() {
    builder.advanceLexer();
    parseCondition();
    if (!checkMatches(builder, LBRACE, "javascript.parser.message.expected.lbrace")) return;
    while (builder.getTokenType() == CASE_KEYWORD || builder.getTokenType() == DEFAULT_KEYWORD) {
      PsiBuilder.Marker clause = builder.mark();
      if (builder.getTokenType() == CASE_KEYWORD) {
        builder.advanceLexer();
        parser.getExpressionParser().parseExpression();
      }
      else builder.advanceLexer();
      checkMatches(builder, COLON, "javascript.parser.message.expected.colon");
      IElementType t;
      while ((t = builder.getTokenType()) != null && t != CASE_KEYWORD && t != DEFAULT_KEYWORD && t != RBRACE) parseStatement();
      clause.done(JSElementTypes.CASE_CLAUSE);
    }
    checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
  }

  /**
   * Consumes "try" and its block; a catch clause, a finally block or both must follow, else the
   * error is reported after the try block.
   */
  private void parseTryNoMarker() {
    builder.advanceLexer();
    parseBlock();
    boolean complete = false;
    if (builder.getTokenType() == CATCH_KEYWORD) {
      complete = true;
      PsiBuilder.Marker clause = builder.mark();
      builder.advanceLexer();
      // "catch {" has no binding and goes straight to the block.
      if (builder.getTokenType() == LPAR) { // the binding is optional
        builder.advanceLexer();
        // The parameter element type is stored under DESTRUCTURING_VAR_TYPE first, and the
        // parameter marker is closed with whatever type the destructuring parse returns, for a
        // plain name or a pattern alike.
        builder.putUserData(ExpressionParser.DESTRUCTURING_VAR_TYPE, parser.getFunctionParser().getParameterType());
        PsiBuilder.Marker parameter = builder.mark();
        parameter.done(parser.getExpressionParser().parseDestructuringElementNoMarker(true, true));
        checkMatches(builder, RPAR, "javascript.parser.message.expected.rparen");
      }
      parseBlock();
      clause.done(JSElementTypes.CATCH_BLOCK);
    }
    if (builder.getTokenType() == FINALLY_KEYWORD) {
      complete = true;
      builder.advanceLexer();
      parseBlock();
    }
    if (!complete) error("javascript.parser.message.expected.catch.or.finally");
  }

  /** At var, let, const or using: the declarations, closed as a statement (with the semicolon when withSemicolon is set). */
  private void parseVarStatementNoMarker(PsiBuilder.Marker statement, boolean withSemicolon) {
    // Consumes var, let, const or using, then parses one declarator per comma.
    builder.advanceLexer();
    do {
      PsiBuilder.Marker variable = builder.mark();
      // A pattern gets its element type through DESTRUCTURING_VAR_TYPE; continue goes straight to
      // the comma test.
      if (FunctionParser.willParseDestructuringAssignment(builder.getTokenType())) {
        builder.putUserData(ExpressionParser.DESTRUCTURING_VAR_TYPE, getVariableElementType());
        variable.done(parser.getExpressionParser().parseDestructuringElementNoMarker(true, true));
        continue;
      }
      // parseVarName has already reported the error and dropped the marker; the statement is still
      // closed below.
      if (!parseVarName(variable)) break;
      parser.getTypeParser().tryParseType();
      // withSemicolon doubles as allowIn: inside a for header it is false, so an "in" after an
      // initializer is left for the for-in test.
      if (builder.getTokenType() == EQ) parseVariableInitializer(withSemicolon);
      variable.done(getVariableElementType());
      // The left binder pulls a preceding doc comment into the variable element; the statement
      // gets the same binders below.
      variable.setCustomEdgeTokenBinders(INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER);
    }
    while (builder.getTokenType() == COMMA && advance());
    // Inside a for header no semicolon is checked here, since ";", in or of must stay for
    // parseForLoopHeaderCondition.
    if (withSemicolon) forceCheckForSemicolon();
    statement.done(BasicJavaScriptStubElementTypes.VAR_STATEMENT);
    statement.setCustomEdgeTokenBinders(INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER);
  }

  /**
   * Always true, so it can consume a comma inside a loop condition right after the comma test.
   */
  private boolean advance() {
    builder.advanceLexer();
    return true;
  }

  /**
   * Base JavaScript has no dialect-specific source elements, so parseDeclaration always goes on to
   * its own checks.
   */
  public boolean parseDialectSpecificSourceElements(PsiBuilder.Marker marker) { return false; }

  public boolean isPossibleStartStatementModifier(IElementType token) { return MODIFIERS.contains(token); }

  /**
   * The returned marker starts before the attributes; the caller must close, drop or roll it back.
   */
  public PsiBuilder.Marker startAttributeListOwner() {
    PsiBuilder.Marker owner = builder.mark();
    parser.getFunctionParser().parseAttributesList();
    return owner;
  }

  /** A block, typed by the dialect and the async and generator context it is in. */
  public void parseBlock() {
    // Without "{" only an error is reported; nothing is consumed and no element is built.
    if (builder.getTokenType() != LBRACE) {
      error("javascript.parser.message.expected.lbrace");
      return;
    }
    PsiBuilder.Marker block = builder.mark();
    parseBlockAndAttachStatementsDirectly();
    // The element type depends on the dialect and on the async and generator context the builder
    // reports at this point.
    block.done(JSBlockStatementElementTypeFactory.getBlockStatementElementType(
      parser.getDialect(), JSParsingContextUtil.isAsyncContext(builder), JSParsingContextUtil.isGeneratorContext(builder)));
  }

  /**
   * Statements become children of whatever marker the caller has open; no block element is built
   * here.
   */
  public void parseBlockAndAttachStatementsDirectly() {
    if (!checkMatches(builder, LBRACE, "javascript.parser.message.expected.lbrace")) return;
    while (!builder.eof() && builder.getTokenType() != RBRACE) {
      int offset = builder.getCurrentOffset();
      parseStatement();
      // If a statement consumed nothing, one token is skipped so the loop cannot stall at the same
      // offset.
      if (builder.getCurrentOffset() == offset) builder.advanceLexer();
    }
    checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
  }

  public void parseFunctionBody() { parseBlock(); }

  /**
   * Wraps the current ";" in an EMPTY_STATEMENT element.
   */
  public void parseEmptyStatement() { parser.buildTokenElement(JSElementTypes.EMPTY_STATEMENT); }

  /** Consumes a semicolon; true also where one may be left out (before "}", at the end, after a line break). */
  public boolean checkForSemicolon() {
    IElementType t = builder.getTokenType();
    if (t == SEMICOLON) {
      builder.advanceLexer();
      return true;
    }
    // In "a = 1\nb" at b the line break gives true with nothing consumed; in "a = 1 b" the result
    // is false.
    return t == null || t == RBRACE || LineTerminators.hasLineTerminatorBefore(builder);
  }

  /**
   * Reports but consumes nothing, so parsing resumes at the token that broke the rule.
   */
  public void forceCheckForSemicolon() {
    if (!checkForSemicolon()) error("javascript.parser.message.expected.semicolon");
  }

  public boolean checkIdentifier() {
    if (isIdentifierToken(builder.getTokenType())) {
      builder.advanceLexer();
      return true;
    }
    error("javascript.parser.message.expected.name");
    return false;
  }

  /** At "=": the initializer. */
  public void parseVariableInitializer(boolean allowIn) {
    builder.advanceLexer();
    if (!parser.getExpressionParser().parseAssignmentExpression(allowIn)) error("javascript.parser.message.expected.expression");
  }

  /** The declared name; on failure the variable marker is dropped. */
  public boolean parseVarName(PsiBuilder.Marker variable) {
    // checkIdentifier has reported the missing name; dropping the marker keeps an empty VARIABLE
    // element out of the tree.
    if (checkIdentifier()) return true;
    variable.drop();
    return false;
  }

  public IElementType getVariableElementType() { return BasicJavaScriptStubElementTypes.VARIABLE; }

  public IElementType getClassElementType() { return BasicJavaScriptStubElementTypes.CLASS; }

  public IElementType getClassExpressionElementType() { return BasicJavaScriptStubElementTypes.CLASS_EXPRESSION; }

  /** At "class", after the attribute list: name, type parameters, extends and implements lists, and the body. */
  public void parseClassNoMarker(PsiBuilder.Marker clazz, boolean isDeclaration, boolean mayOmitName) {
    builder.advanceLexer();
    if (isPossibleClassName(builder.getTokenType(), mayOmitName)) builder.advanceLexer();
    else if (!mayOmitName) error("javascript.parser.message.expected.name");
    parser.getTypeParser().tryParseTypeParameterList();
    if (builder.getTokenType() == EXTENDS_KEYWORD) parseReferenceList(BasicJavaScriptStubElementTypes.ES6_EXTENDS_LIST);
    parseDialectSpecificReferenceLists();
    if (builder.getTokenType() == IMPLEMENTS_KEYWORD) parseReferenceList(BasicJavaScriptStubElementTypes.IMPLEMENTS_LIST);
    if (checkMatches(builder, LBRACE, "javascript.parser.message.expected.lbrace")) {
      while (!builder.eof() && builder.getTokenType() != RBRACE) {
        if (!parser.getFunctionParser().tryParseES7Decorators()) parseClassMember();
      }
      checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
    }
    clazz.done(isDeclaration ? getClassElementType() : getClassExpressionElementType());
    clazz.setCustomEdgeTokenBinders(INCLUDE_DOC_COMMENT_AT_LEFT, WhitespacesBinders.DEFAULT_RIGHT_BINDER);
  }

  /**
   * Base JavaScript builds no interface: the marker is discarded and nothing after the attribute
   * list is consumed.
   */
  public void parseInterfaceNoMarker(PsiBuilder.Marker clazz) { clazz.drop(); }

  /**
   * Consumes one token and builds nothing.
   */
  public void parseClassMember() { builder.advanceLexer(); }

  /**
   * Any identifier token may be a class name; mayOmitName is not consulted here.
   */
  public boolean isPossibleClassName(IElementType firstElement, boolean mayOmitName) { return isIdentifierToken(firstElement); }

  public boolean canProceedClassParsing(IElementType elementType) {
    return elementType == LBRACE || elementType == EXTENDS_KEYWORD;
  }

  /** Reference lists a dialect allows between "extends" and "implements" of a class. */
  public void parseDialectSpecificReferenceLists() {}

  /**
   * Consumes the keyword, then members while each succeeds and a comma follows; with the base
   * parseReferenceListMember, which returns false, the list holds only the keyword.
   */
  public void parseReferenceList(IElementType type) {
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    while (parseReferenceListMember() && builder.getTokenType() == COMMA) builder.advanceLexer();
    list.done(type);
  }

  public boolean parseReferenceListMember() { return false; }

  /**
   * Consumes "for" and returns whether the header took the in or of form.
   */
  public boolean parseForLoopHeader() {
    builder.advanceLexer();
    return parseForLoopHeaderCondition();
  }

  /** "(init; condition; update)" or "(left in/of right)"; true for the latter. */
  public boolean parseForLoopHeaderCondition() {
    // Unlike parseCondition, a missing "(" is reported and the header is parsed anyway.
    checkMatches(builder, LPAR, "javascript.parser.message.expected.lparen");
    ExpressionParser<?> expressionParser = parser.getExpressionParser();
    IElementType t = builder.getTokenType();
    // A declaration is closed as VAR_STATEMENT without a semicolon, so the ";" or in/of stays for
    // the tests below.
    if (isVarStart(t)) parseVarStatementNoMarker(builder.mark(), false);
    else if (t != SEMICOLON) expressionParser.parseExpressionOptional(false);
    // For "for (const x of xs)" this point is reached at "of", so forIn is true and the right side
    // is one expression.
    boolean forIn = builder.getTokenType() == IN_KEYWORD || isContextualKeyword(OF_KEYWORD, "of");
    if (forIn) {
      builder.advanceLexer();
      expressionParser.parseExpression();
    }
    else if (checkMatches(builder, SEMICOLON, "javascript.parser.message.expected.semicolon")) {
      // Condition and update are both optional: "for (;;)" parses neither expression.
      if (builder.getTokenType() != SEMICOLON) expressionParser.parseExpression();
      if (checkMatches(builder, SEMICOLON, "javascript.parser.message.expected.semicolon") && builder.getTokenType() != RPAR) {
        expressionParser.parseExpression();
      }
    }
    checkMatches(builder, RPAR, "javascript.parser.message.expected.rparen");
    return forIn;
  }

  protected void parseES6DecoratorDeclaration(PsiBuilder.Marker decoratorMark) {
    decoratorMark.drop();
  }

  /**
   * Type-only exports and imports are never recognized here, so no extra word after "export" or
   * "import" is skipped.
   */
  public boolean shouldParseTypeExports(IElementType type) { return false; }

  public boolean shouldParseTypeImports(IElementType type) { return false; }

  /** import "module"; import name, * as ns, { a as b } from "module". */
  public void parseES6ImportStatement() {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    // next is the token after the one following "import"; a type word is skipped only before "{",
    // "*" or a name other than from, so "import type from 'm'" keeps type as the default binding.
    IElementType next = builder.lookAhead(1);
    if (shouldParseTypeImports(builder.getTokenType()) && (next == LBRACE || next == MULT || isIdentifierToken(next) && next != FROM_KEYWORD)) {
      builder.advanceLexer();
    }
    // "import 'm'" has no bindings and no from clause.
    if (STRING_LITERALS.contains(builder.getTokenType())) builder.advanceLexer();
    else {
      // A default binding may come before "* as ns" or "{ ... }", separated by a comma.
      if (isIdentifierToken(builder.getTokenType())) {
        parser.buildTokenElement(BasicJavaScriptStubElementTypes.IMPORTED_BINDING);
        if (builder.getTokenType() == COMMA) builder.advanceLexer();
      }
      if (builder.getTokenType() == MULT) {
        builder.advanceLexer();
        if (isContextualKeyword(AS_KEYWORD, "as")) builder.advanceLexer();
        else error("javascript.parser.message.expected.as");
        if (isIdentifierToken(builder.getTokenType())) parser.buildTokenElement(BasicJavaScriptStubElementTypes.IMPORTED_BINDING);
        else error("javascript.parser.message.expected.name");
      }
      else if (builder.getTokenType() == LBRACE) parseSpecifiers(true);
      // Every form other than the bare string needs a from clause; a missing one is reported.
      parseFromClause();
    }
    forceCheckForSemicolon();
    statement.done(BasicJavaScriptStubElementTypes.IMPORT_DECLARATION);
  }

  /**
   * Without from, nothing is consumed and no FROM_CLAUSE is built.
   */
  private void parseFromClause() {
    if (!isContextualKeyword(FROM_KEYWORD, "from")) {
      error("javascript.parser.message.expected.from");
      return;
    }
    PsiBuilder.Marker from = builder.mark();
    builder.advanceLexer();
    if (STRING_LITERALS.contains(builder.getTokenType())) builder.advanceLexer();
    else error("javascript.parser.message.expected.string.literal");
    from.done(BasicJavaScriptStubElementTypes.FROM_CLAUSE);
  }

  /** "{ a, b as c }" of an import (NAMED_IMPORTS) or an export. */
  private void parseSpecifiers(boolean isImport) {
    // Consumes "{". The loop stops after the first failed specifier or the first one without a
    // following comma, so "{ a, }" is accepted. For an export the list marker is dropped and the
    // specifiers hang directly under the export declaration.
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != RBRACE && !builder.eof()) {
      if (!parseES6ImportOrExportSpecifier(isImport, builder.mark(), false) || builder.getTokenType() != COMMA) break;
      builder.advanceLexer();
    }
    checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
    if (isImport) list.done(BasicJavaScriptStubElementTypes.NAMED_IMPORTS);
    else list.drop();
  }

  /** At "export": the forms that are not a declaration with "export" in its attribute list; false when none applies. */
  public boolean tryParseES6ExportStatement() {
    // The marker opens at "export"; the lookahead reads past it without consuming.
    IElementType next = builder.lookAhead(1);
    PsiBuilder.Marker statement = builder.mark();
    // For "export default" both tokens are consumed and the body is parsed with myExportDefault
    // set.
    if (next == DEFAULT_KEYWORD) {
      builder.advanceLexer();
      builder.advanceLexer();
      myExportDefault = true;
      try {
        parseES6ExportDefaultAssignmentBody();
      }
      finally {
        myExportDefault = false;
      }
      statement.done(BasicJavaScriptStubElementTypes.EXPORT_DEFAULT_ASSIGNMENT);
      return true;
    }
    // After a type word the form's first token sits two ahead. For "export const x = 1" the first
    // token is CONST, neither "*", "{" nor a default binding, so the marker is dropped and false
    // comes back with nothing consumed.
    boolean typeOnly = shouldParseTypeExports(next) && (builder.lookAhead(2) == LBRACE || builder.lookAhead(2) == MULT);
    IElementType first = typeOnly ? builder.lookAhead(2) : next;
    if (first != MULT && first != LBRACE && !isExportDefaultBinding()) {
      statement.drop();
      return false;
    }
    builder.advanceLexer();
    if (typeOnly) builder.advanceLexer();
    // "export * from 'm'" builds a NAMESPACE_EXPORT over just "*", and with "as" it spans the name
    // too; the from clause is required here.
    if (builder.getTokenType() == MULT) {
      PsiBuilder.Marker namespace = builder.mark();
      builder.advanceLexer();
      if (isContextualKeyword(AS_KEYWORD, "as")) {
        builder.advanceLexer();
        if (isSpecifierName()) builder.advanceLexer();
        else error("javascript.parser.message.expected.name");
      }
      namespace.done(BasicJavaScriptStubElementTypes.NAMESPACE_EXPORT);
      parseFromClause();
    }
    else {
      // A bare name before "{" or from is the exported default binding.
      if (builder.getTokenType() != LBRACE) {
        parser.buildTokenElement(BasicJavaScriptStubElementTypes.EXPORTED_DEFAULT_BINDING);
        if (builder.getTokenType() == COMMA) builder.advanceLexer();
      }
      if (builder.getTokenType() == LBRACE) parseSpecifiers(false);
      // from is optional here: "export { a, b };" exports local names.
      if (isContextualKeyword(FROM_KEYWORD, "from")) parseFromClause();
    }
    forceCheckForSemicolon();
    statement.done(BasicJavaScriptStubElementTypes.EXPORT_DECLARATION);
    return true;
  }

  /** After "export default": a class or function (whose name may be left out), or an expression. */
  public void parseES6ExportDefaultAssignmentBody() {
    IElementType t = builder.getTokenType();
    // A function or class may carry attributes; if neither "class" nor "function" follows them,
    // everything is rolled back and parsed as an expression.
    if (t == CLASS_KEYWORD || t == AT || parser.getFunctionParser().isFunctionDeclarationStart()) {
      PsiBuilder.Marker declaration = startAttributeListOwner();
      if (builder.getTokenType() == CLASS_KEYWORD) {
        // mayOmitName lets "export default class {}" parse without an error; the class and
        // function forms get no semicolon check.
        parseClassNoMarker(declaration, true, true);
        return;
      }
      if (builder.getTokenType() == FUNCTION_KEYWORD) {
        parser.getFunctionParser().parseFunctionNoMarker(FunctionParser.Context.SOURCE_ELEMENT, declaration);
        return;
      }
      declaration.rollbackTo();
    }
    parser.getExpressionParser().parseExpression();
    forceCheckForSemicolon();
  }

  /** "export name from ..." or "export name, { ... } from ...". */
  public boolean isExportDefaultBinding() {
    // Read from the "export" token: a name one ahead and from or a comma two ahead, as in "export
    // v from 'm'".
    IElementType afterName = builder.lookAhead(2);
    return isIdentifierToken(builder.lookAhead(1)) && (afterName == FROM_KEYWORD || afterName == COMMA);
  }

  /** A name with an optional "as" alias inside "{ }" of an import or export; false (marker dropped) without a name. */
  public boolean parseES6ImportOrExportSpecifier(boolean isImport, PsiBuilder.Marker marker, boolean stopOnFirstError) {
    // Besides identifiers, the IDENTIFIER_NAMES set and string literals are accepted, so keywords
    // and quoted names can be imported or exported.
    if (!isSpecifierName()) {
      error("javascript.parser.message.expected.name");
      marker.drop();
      return false;
    }
    builder.advanceLexer();
    if (isContextualKeyword(AS_KEYWORD, "as")) {
      builder.advanceLexer();
      // The alias marker spans only the name after "as"; a missing name is reported inside it.
      PsiBuilder.Marker alias = builder.mark();
      if (isSpecifierName()) builder.advanceLexer();
      else error("javascript.parser.message.expected.name");
      alias.done(isImport ? BasicJavaScriptStubElementTypes.IMPORT_SPECIFIER_ALIAS : BasicJavaScriptStubElementTypes.EXPORT_SPECIFIER_ALIAS);
    }
    // The specifier element covers the name and any alias.
    marker.done(isImport ? BasicJavaScriptStubElementTypes.IMPORT_SPECIFIER : BasicJavaScriptStubElementTypes.EXPORT_SPECIFIER);
    return true;
  }

  private boolean isSpecifierName() {
    return JSKeywordSets.IDENTIFIER_NAMES.contains(builder.getTokenType()) || STRING_LITERALS.contains(builder.getTokenType());
  }
}
