/*
 * Builds expression nodes with PsiBuilder markers. Each level opens a marker and parses its
 * operand through the next level down. It then closes the marker with a node type when an operator
 * or suffix follows, or drops it so a lone operand is not wrapped. Left-associative chains reuse
 * one marker by closing it and calling precede(), so `a.b.c` nests as ((a.b).c). Other dialects
 * hook in through the public overridable methods (type operands, member parts, safe access,
 * arguments, elements and property shapes). Shared state lives in builder user data, such as
 * DESTRUCTURING_VAR_TYPE, which the destructuring methods read to type the names they declare.
 * Errors are reported in place and parsing continues, so callers still get a tree.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure.JSModifiersParseResult;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import java.util.EnumSet;

import static com.intellij.lang.javascript.JSTokenTypes.*;

/**
 * Expression parser. The entry point is parseAssignmentExpression, which goes down through the
 * conditional and binary operators (by priority) to unary, postfix, member and primary expressions.
 */
public class ExpressionParser<T extends JavaScriptParser> extends JavaScriptParserBase<T> {
  public static final Logger LOG = Logger.getInstance(ExpressionParser.class);
  /** Set by JSArrowFunctionDetector during its look-ahead. */
  public static final Key<Boolean> PROHIBIT_TOKEN_REMAPPING = Key.create("js.parser.prohibit.token.remapping");
  /** Element type that names declared in a destructuring pattern get (variable, parameter, ...). */
  public static final Key<IElementType> DESTRUCTURING_VAR_TYPE = Key.create("js.parser.destructuring.var.type");
  /** Tokens after which yield has no operand. */
  private static final TokenSet NO_OPERAND = TokenSet.create(RPAR, RBRACKET, RBRACE, COMMA, SEMICOLON, COLON, XML_RBRACE);

  /**
   * The only option. It turns off tagged-template parsing in parseMemberExpression and is passed
   * on to parseDialectSpecificMemberExpressionPart.
   */
  public enum ParseLeftHandSideExpressionOptions { IS_IN_EXTENDS_OR_IMPLEMENTS_LIST }

  public ExpressionParser(T parser) { super(parser); }

  /** An expression with commas; false when nothing could start it. */
  public boolean parseExpressionOptional(boolean allowIn) {
    // This outer marker wraps the whole list, so `a, b` becomes one COMMA_EXPRESSION. With a
    // single operand the marker is dropped and the operand stands alone.
    PsiBuilder.Marker expr = builder.mark();
    if (!parseAssignmentExpression(allowIn)) {
      expr.drop();
      return false;
    }
    boolean comma = false;
    while (builder.getTokenType() == COMMA) {
      comma = true;
      builder.advanceLexer();
      // A missing operand is reported but the loop goes on, so `a, , b` still yields one comma
      // expression.
      if (!parseAssignmentExpression(allowIn)) error("javascript.parser.message.expected.expression");
    }
    if (comma) expr.done(JSElementTypes.COMMA_EXPRESSION);
    else expr.drop();
    return true;
  }

  public void parseExpression() {
    if (!parseExpressionOptional(true)) error("javascript.parser.message.expected.expression");
  }

  protected void error(String key) { builder.error(JavaScriptParserBundle.message(key)); }

  public boolean parseAssignmentExpression(boolean allowIn) {
    // `yield` binds looser than every operator and takes an assignment expression as operand, so
    // it is checked here rather than among the unary prefixes.
    if (builder.getTokenType() == YIELD_KEYWORD) return parseYieldExpression(allowIn);
    PsiBuilder.Marker expr = builder.mark();
    if (!parseConditionalExpression(allowIn)) {
      expr.drop();
      return false;
    }
    int gts = gtAssignmentLength();
    if (gts > 0 || ASSIGNMENT_OPERATIONS.contains(builder.getTokenType())) {
      if (gts > 0) { // ">>=" and ">>>=" come as single ">" tokens followed by "="
        PsiBuilder.Marker op = builder.mark();
        // Advances gts+1 times to take every `>` and the `=`. For example, gts 2 takes `>`,`>`,`=`
        // and collapses them into one GTGTEQ token; gts 3 gives GTGTGTEQ.
        for (int i = 0; i <= gts; i++) builder.advanceLexer();
        op.collapse(gts == 2 ? GTGTEQ : GTGTGTEQ);
      }
      else builder.advanceLexer();
      // Recursing here makes assignment group to the right: `a = b = c` parses as a = (b = c).
      if (!parseAssignmentExpression(allowIn)) error("javascript.parser.message.expected.expression");
      expr.done(BasicJavaScriptStubElementTypes.ASSIGNMENT_EXPRESSION);
    }
    else expr.drop();
    return true;
  }

  /** The number of ">" tokens when they and an "=" right after them spell ">>=" or ">>>="; 0 otherwise. */
  private int gtAssignmentLength() {
    // Trace for `>`,`>`,`=`: n starts at 1, rawLookup(1) is `>` so n becomes 2, rawLookup(2) is
    // `=` so 2 is returned. A lone `>` before `=` leaves n at 1 and gives 0, since `>=` belongs to
    // the binary parser. rawLookup sees whitespace tokens, so a space between the characters stops
    // the match.
    if (builder.getTokenType() != GT) return 0;
    int n = 1;
    while (n < 3 && builder.rawLookup(n) == GT) n++;
    return n > 1 && builder.rawLookup(n) == EQ ? n : 0;
  }

  private boolean parseYieldExpression(boolean allowIn) {
    PsiBuilder.Marker expr = builder.mark();
    // Consumes `yield`; a `*` right after it is taken into the same node.
    builder.advanceLexer();
    if (builder.getTokenType() == MULT) builder.advanceLexer();
    // The operand is optional. It is skipped at end of input, before a token in NO_OPERAND, or
    // after a line break, so in `yield` followed by a new line and `x`, the `x` is left for the
    // next statement.
    if (!builder.eof() && !NO_OPERAND.contains(builder.getTokenType()) && !LineTerminators.hasLineTerminatorBefore(builder) &&
        !parseAssignmentExpression(allowIn)) {
      error("javascript.parser.message.expected.expression");
    }
    expr.done(JSElementTypes.YIELD_EXPRESSION);
    return true;
  }

  private boolean parseConditionalExpression(boolean allowIn) {
    PsiBuilder.Marker expr = builder.mark();
    // Priority 0 takes the whole binary chain, including `??` and `||`, as the condition.
    if (!parseBinaryExpression(0, allowIn)) {
      expr.drop();
      return false;
    }
    if (builder.getTokenType() != QUEST) {
      expr.drop();
      return true;
    }
    builder.advanceLexer();
    // The middle branch always allows `in`, since `?` and `:` enclose it. The last branch keeps
    // the caller's allowIn.
    if (!parseAssignmentExpression(true)) error("javascript.parser.message.expected.expression");
    // The else branch is parsed only when the colon matched; otherwise only the missing colon is
    // reported.
    if (checkMatches(builder, COLON, "javascript.parser.message.expected.colon") && !parseAssignmentExpression(allowIn)) {
      error("javascript.parser.message.expected.expression");
    }
    expr.done(JSElementTypes.CONDITIONAL_EXPRESSION);
    return true;
  }

  /** Operands joined by operators of at least the given priority; "**" groups to the right, the others to the left. */
  private boolean parseBinaryExpression(int minPriority, boolean allowIn) {
    PsiBuilder.Marker expr = builder.mark();
    if (!parseUnaryExpression()) {
      expr.drop();
      return false;
    }
    int priority;
    // gtAssignmentLength is tested first so `a >>= b` is not taken as a shift with `=` left over;
    // the assignment level consumes it instead. The priority is read without advancing, so a
    // lower-priority operator ends this level and returns to the caller.
    while (gtAssignmentLength() == 0 && (priority = getCurrentBinarySignPriority(allowIn, false)) >= minPriority) {
      // A dialect operator that takes a type on its right is consumed by parseTypeOperand and
      // closes the node with its own type. Only otherwise is the operator token consumed on the
      // next line.
      IElementType type = parseTypeOperand();
      if (type == null) getCurrentBinarySignPriority(allowIn, true);
      // The right operand is parsed at priority+1, so operators of equal priority loop here and
      // group to the left: `a - b - c` gives ((a - b) - c). For `**` (10) the same priority
      // recurses, so `a ** b ** c` gives a ** (b ** c).
      if (type == null && !parseBinaryExpression(priority == 10 ? priority : priority + 1, allowIn)) error("javascript.parser.message.expected.expression");
      expr.done(type == null ? JSElementTypes.BINARY_EXPRESSION : type);
      // precede() opens a new marker before the finished node so the next operator wraps it. The
      // marker left over after the loop is dropped.
      expr = expr.precede();
    }
    expr.drop();
    return true;
  }

  /**
   * The priority of the binary operator at the current token (-1 for none), consuming it when
   * advance is set: ?? and || 0, && 1, | 2, ^ 3, & 4, equality 5, relational 6, shift 7, additive 8,
   * multiplicative 9, ** 10. Separate ">" tokens are joined into ">=", ">>" and ">>>".
   */
  public int getCurrentBinarySignPriority(boolean allowIn, boolean advance) {
    // The `>` forms are resolved first by the shared ES6 helper, and any positive priority it
    // returns is used as is, skipping the table.
    int gtPriority = ES6ExpressionParser.collapseGtAndGetPriority(advance, builder);
    if (gtPriority > 0) return gtPriority;
    IElementType t = builder.getTokenType();
    int priority = t == OROR || t == QUEST_QUEST ? 0 : t == ANDAND ? 1 : t == OR ? 2 : t == XOR ? 3 : t == AND ? 4
                 : EQUALITY_OPERATIONS.contains(t) ? 5
                 : RELATIONAL_OPERATIONS.contains(t) && (allowIn || t != IN_KEYWORD) ? 6
                 : SHIFT_OPERATIONS.contains(t) ? 7 : ADDITIVE_OPERATIONS.contains(t) ? 8
                 : MULTIPLICATIVE_OPERATIONS.contains(t) ? 9 : t == MULTMULT ? 10 : -1;
    // Only a recognized operator is consumed; -1 leaves the token in place.
    if (advance && priority >= 0) builder.advanceLexer();
    return priority;
  }

  /** Consumes an operator taking a type on its right (TypeScript `as`) with that type, giving the node type; null for none. */
  public IElementType parseTypeOperand() { return null; }

  public boolean parseUnaryExpression() {
    // Prefix operators recurse into this method, so `!-x` nests as !(-x). Any other token goes to
    // the postfix level.
    if (!UNARY_OPERATIONS.contains(builder.getTokenType())) return parsePostfixExpression();
    PsiBuilder.Marker expr = builder.mark();
    builder.advanceLexer();
    if (!parseUnaryExpression()) error("javascript.parser.message.expected.expression");
    expr.done(JSElementTypes.PREFIX_EXPRESSION);
    return true;
  }

  public boolean parsePostfixExpression() {
    PsiBuilder.Marker expr = builder.mark();
    if (!parseLeftHandSideExpression(EnumSet.noneOf(ParseLeftHandSideExpressionOptions.class))) {
      expr.drop();
      return false;
    }
    IElementType t = builder.getTokenType();
    // No line break may come before `++` or `--`. Otherwise the operator is left to start the next
    // expression.
    if ((t == PLUSPLUS || t == MINUSMINUS) && !LineTerminators.hasLineTerminatorBefore(builder)) {
      builder.advanceLexer();
      expr.done(JSElementTypes.POSTFIX_EXPRESSION);
    }
    else expr.drop();
    return true;
  }

  public boolean parseLeftHandSideExpression(EnumSet<ParseLeftHandSideExpressionOptions> options) {
    // Calls are always allowed at this level; only the callee of `new` is parsed with calls turned
    // off.
    return parseMemberExpression(true, options.contains(ParseLeftHandSideExpressionOptions.IS_IN_EXTENDS_OR_IMPLEMENTS_LIST));
  }

  /** A primary or new expression followed by member accesses, and by calls and tagged templates when allowCall is set. */
  private boolean parseMemberExpression(boolean allowCall, boolean isInExtendsList) {
    PsiBuilder.Marker expr = builder.mark();
    boolean isNew = false;
    // parseNewExpression reports whether a NEW_EXPRESSION is still open, so the marker above
    // covers `new` and its callee.
    if (builder.getTokenType() == NEW_KEYWORD) isNew = parseNewExpression();
    else if (!parsePrimaryExpression()) {
      expr.drop();
      return false;
    }
    while (true) {
      IElementType t = builder.getTokenType();
      // The Ref lets a dialect hook replace the marker and continue the loop with the new one.
      Ref<PsiBuilder.Marker> ref = Ref.create(expr);
      if (parseDialectSpecificMemberExpressionPart(ref, isInExtendsList)) {
        expr = ref.get();
        continue;
      }
      if (isReferenceQualifierSeparator(t)) {
        builder.advanceLexer();
        IElementType next = builder.getTokenType();
        // After a safe-access operator, `[` or `(` continues the loop so the bracket or call is
        // parsed as the next part of the same chain. In this class the safe-access operator is
        // DOT, so `.` before `[` or `(` takes this path too.
        if (t == getSafeAccessOperator() && (next == LBRACKET || next == LPAR)) continue;
        // Keywords are accepted as names after the separator (`a.default`), as are private names
        // (`this.#x`).
        if (JSKeywordSets.IDENTIFIER_NAMES.contains(next) || next == PRIVATE_IDENTIFIER) builder.advanceLexer();
        else error("javascript.parser.message.expected.name");
        expr.done(JSElementTypes.REFERENCE_EXPRESSION);
      }
      else if (t == LBRACKET) {
        builder.advanceLexer();
        parseExpression();
        checkMatches(builder, RBRACKET, "javascript.parser.message.expected.rbracket");
        expr.done(JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION);
      }
      else if (t == LPAR && (allowCall || isNew)) {
        // `new` takes the first argument list. After `new Foo()` isNew is cleared, so a second `(`
        // in `new Foo()()` becomes a call on the new expression.
        parseArgumentList();
        expr.done(isNew ? BasicJavaScriptStubElementTypes.NEW_EXPRESSION : BasicJavaScriptStubElementTypes.CALL_EXPRESSION);
        // In `new new Foo()()` the inner `new Foo()` closes here and returns, leaving the second
        // `(` as the arguments of the outer `new`.
        if (isNew && !allowCall) return true;
        isNew = false;
      }
      else if (t == BACKQUOTE && allowCall && !isInExtendsList) {
        parseStringTemplate();
        expr.done(JSElementTypes.TAGGED_TEMPLATE_EXPRESSION);
      }
      else break;
      expr = expr.precede();
    }
    // `new Foo` without arguments is still closed as a NEW_EXPRESSION.
    if (isNew) expr.done(BasicJavaScriptStubElementTypes.NEW_EXPRESSION);
    else expr.drop();
    return true;
  }

  /** At "new": consumes it and the constructor expression; true when the new expression (its arguments) is still open. */
  public boolean parseNewExpression() {
    builder.advanceLexer();
    // Calls are off for the callee so its first `(` is left to the caller as the arguments of
    // `new`: `new a.b(c)` constructs a.b, not the result of a.b(c).
    if (!parseMemberExpression(false, false)) error("javascript.parser.message.expected.expression");
    // Always true: the caller's marker must become a NEW_EXPRESSION whether or not arguments
    // follow.
    return true;
  }

  public void parseArgumentList() {
    PsiBuilder.Marker list = builder.mark();
    // Consumes `(`; the callers shown here call this only at that token.
    builder.advanceLexer();
    boolean first = true;
    while (builder.getTokenType() != RPAR) {
      if (!first) {
        // A missing comma ends the list; the closing check below then reports the missing `)`.
        if (builder.getTokenType() != COMMA) break;
        builder.advanceLexer();
        // A trailing comma before `)` is accepted only when the function parser allows it.
        // Otherwise parseArgument runs at `)` and reports a missing expression.
        if (builder.getTokenType() == RPAR && parser.getFunctionParser().allowLastCommaInParameterAndArgumentList()) break;
      }
      first = false;
      // A failed argument stops the loop, leaving the token for the closing check.
      if (!parseArgument()) break;
    }
    checkMatches(builder, RPAR, "javascript.parser.message.expected.rparen");
    list.done(JSElementTypes.ARGUMENT_LIST);
  }

  public boolean parsePrimaryExpression() {
    IElementType t = builder.getTokenType();
    if (t == THIS_KEYWORD) parser.buildTokenElement(JSElementTypes.THIS_EXPRESSION);
    else if (t == SUPER_KEYWORD) parser.buildTokenElement(JSElementTypes.SUPER_EXPRESSION);
    else if (LITERALS.contains(t) || BOOLEAN_LITERALS.contains(t) || t == NULL_KEYWORD) {
      parser.buildTokenElement(BasicJavaScriptStubElementTypes.LITERAL_EXPRESSION);
    }
    else if (isIdentifierToken(t) || t == PRIVATE_IDENTIFIER) parser.buildTokenElement(JSElementTypes.REFERENCE_EXPRESSION);
    else if (t == BACKQUOTE) parseStringTemplate();
    else if (t == LBRACKET) parseArrayLiteral();
    else if (t == LBRACE) parseObjectLiteral();
    else if (t == LPAR) parseParenthesizedExpression();
    else if (t == FUNCTION_KEYWORD) parser.getFunctionParser().parseFunctionExpression();
    else if (t == CLASS_KEYWORD || t == AT) {
      // Decorators (`@`) may come before a class expression. When no `class` follows the
      // attributes, the marker is rolled back, the `@` stays unconsumed and the method reports
      // false.
      PsiBuilder.Marker clazz = builder.mark();
      parser.getFunctionParser().parseAttributesList();
      if (builder.getTokenType() != CLASS_KEYWORD) {
        clazz.rollbackTo();
        return false;
      }
      parser.getStatementParser().parseClassNoMarker(clazz, false, true);
    }
    else if (t == XML_START_TAG_START || t == XML_START_TAG_LIST) parser.getXmlParser().parseXmlLiteral();
    else if (t == IMPORT_KEYWORD && builder.lookAhead(1) == LPAR) {
      PsiBuilder.Marker call = builder.mark();
      builder.advanceLexer();
      parseArgumentList();
      call.done(BasicJavaScriptStubElementTypes.IMPORT_CALL);
    }
    else if (t == IMPORT_KEYWORD && builder.lookAhead(1) == DOT) { // import.meta
      PsiBuilder.Marker meta = builder.mark();
      // Skips `import` and `.`, then requires any identifier as the property name.
      builder.advanceLexer();
      builder.advanceLexer();
      checkMatches(builder, IDENTIFIER, "javascript.parser.message.expected.identifier");
      meta.done(JSElementTypes.META_PROPERTY);
    }
    else return false;
    return true;
  }

  /** A template literal: text parts and "${expression}" parts between backquotes. */
  public void parseStringTemplate() {
    PsiBuilder.Marker template = builder.mark();
    // Consumes the opening backquote.
    builder.advanceLexer();
    while (true) {
      IElementType t = builder.getTokenType();
      if (t == STRING_TEMPLATE_PART) builder.advanceLexer();
      else if (t == DOLLAR) {
        builder.advanceLexer();
        // The `{` after `$` is taken when present; when it is missing no error is raised and the
        // expression is still parsed.
        if (builder.getTokenType() == LBRACE) builder.advanceLexer();
        parseExpression();
        checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
      }
      else break;
    }
    checkMatches(builder, BACKQUOTE, "javascript.parser.message.expected.backquote");
    template.done(BasicJavaScriptStubElementTypes.STRING_TEMPLATE_EXPRESSION);
  }

  private void parseArrayLiteral() {
    PsiBuilder.Marker array = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != RBRACKET && !builder.eof()) {
      // A comma with no element before it is a hole, as in `[1, , 2]`, and is just skipped.
      if (builder.getTokenType() == COMMA) {
        builder.advanceLexer();
        continue;
      }
      // After an element, only a comma lets the loop go on. Anything else ends the literal, and
      // the closing check reports a missing `]`.
      if (!parseArrayElement() || builder.getTokenType() != COMMA) break;
      builder.advanceLexer();
    }
    checkMatches(builder, RBRACKET, "javascript.parser.message.expected.rbracket");
    array.done(BasicJavaScriptStubElementTypes.ARRAY_LITERAL_EXPRESSION);
  }

  private void parseObjectLiteral() {
    PsiBuilder.Marker object = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != RBRACE && !builder.eof()) {
      // A token that can't start a property ends the literal with an error instead of being
      // skipped.
      if (!isPropertyStart(builder.getTokenType())) {
        error("javascript.parser.message.expected.property.name");
        break;
      }
      // Each property gets a new marker, which parsePropertyNoMarker closes.
      if (!parsePropertyNoMarker(builder.mark()) || builder.getTokenType() != COMMA) break;
      builder.advanceLexer();
    }
    checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
    object.done(BasicJavaScriptStubElementTypes.OBJECT_LITERAL_EXPRESSION);
  }

  public void parseParenthesizedExpression() {
    PsiBuilder.Marker expr = builder.mark();
    builder.advanceLexer();
    parseExpression();
    checkMatches(builder, RPAR, "javascript.parser.message.expected.rparen");
    expr.done(JSElementTypes.PARENTHESIZED_EXPRESSION);
  }

  /**
   * Hook for dialect member suffixes: true means the part was consumed and markerRef holds the
   * marker to continue with.
   */
  public boolean parseDialectSpecificMemberExpressionPart(Ref<PsiBuilder.Marker> markerRef, boolean isInExtendsOrImplementsList) {
    return false;
  }

  /**
   * In this class both the separator and the safe-access operator are DOT.
   */
  public IElementType getSafeAccessOperator() { return DOT; }

  public boolean isReferenceQualifierSeparator(IElementType tokenType) { return tokenType == DOT; }

  public boolean parseArgument() { return parseElement(); }

  public boolean parseArrayElement() { return parseElement(); }

  private boolean parseElement() {
    // Shared by arguments, array elements, spreads and default values: when no expression starts
    // here, an error is reported at the current position.
    if (parseAssignmentExpression(true)) return true;
    error("javascript.parser.message.expected.expression");
    return false;
  }

  /**
   * `...` starts a spread property but not a property name.
   */
  public boolean isPropertyStart(IElementType elementType) { return isPropertyNameStart(elementType) || elementType == DOT_DOT_DOT; }

  public boolean isPropertyNameStart(IElementType elementType) {
    return JSKeywordSets.PROPERTY_NAMES.contains(elementType) || elementType == LBRACKET;
  }

  /** Consumes the property name: a name token, or a computed name in brackets. */
  public void parsePropertyName() {
    // The COMPUTED_NAME marker opens after `[`, so it covers only the inner expression. Any other
    // token that can't start a name is left in place.
    if (builder.getTokenType() == LBRACKET) {
      builder.advanceLexer();
      PsiBuilder.Marker name = builder.mark();
      parseAssignmentExpression(true);
      name.done(BasicJavaScriptStubElementTypes.COMPUTED_NAME);
      checkMatches(builder, RBRACKET, "javascript.parser.message.expected.rbracket");
    }
    else if (isPropertyNameStart(builder.getTokenType())) builder.advanceLexer();
  }

  /** An object literal member: spread, method (with async, "*", get or set) or name with a value; false stops the literal. */
  public boolean parsePropertyNoMarker(PsiBuilder.Marker property) {
    // `...expr` is a spread and ends right after its operand.
    if (builder.getTokenType() == DOT_DOT_DOT) {
      builder.advanceLexer();
      parseElement();
      property.done(BasicJavaScriptStubElementTypes.SPREAD_EXPRESSION);
      return true;
    }
    if (isFunctionPropertyStart(builder)) {
      EnumSet<JSModifiersParseResult> context = EnumSet.noneOf(JSModifiersParseResult.class);
      // A modifier word is consumed only while the token after it can be `*` or a name. So in `{
      // get() {} }` the `(` stops the loop and `get` is kept as the property name.
      while (builder.getTokenType() == MULT || (builder.getTokenType() == ASYNC_KEYWORD || GET_SET.contains(builder.getTokenType())) &&
                                               isPropertyModifierFollower(builder.lookAhead(1))) {
        IElementType t = builder.getTokenType();
        // `get` and `set` are not recorded; only `*` and `async` go into the set applied to the
        // builder's parsing context.
        if (t != GET_KEYWORD && t != SET_KEYWORD) context.add(t == MULT ? JSModifiersParseResult.MULT_FOUND : JSModifiersParseResult.ASYNC_FOUND);
        builder.advanceLexer();
      }
      parsePropertyName();
      // Saved and restored around the parameters, type and body, so the context of an async or
      // generator method does not reach the rest of the literal.
      EnumSet<JSModifiersParseResult> saved = JSParsingContextUtil.saveAndUpdateParsingContext(context, builder);
      FunctionParser<?> functionParser = parser.getFunctionParser();
      // Type parameters and the return type are only tried, so a plain JavaScript method needs
      // neither.
      parser.getTypeParser().tryParseTypeParameterList();
      functionParser.parseParameterList(false);
      parser.getTypeParser().tryParseType();
      parser.getStatementParser().parseFunctionBody();
      JSParsingContextUtil.restoreParsingContext(saved, builder);
      property.done(getFunctionPropertyElementType());
      return true;
    }
    // Recorded before the name is consumed. Only an identifier key can be a shorthand `{ x }` or
    // carry `= value` as in `{ x = 1 }`.
    boolean shorthand = isIdentifierToken(builder.getTokenType());
    parsePropertyName();
    IElementType t = builder.getTokenType();
    if (t == COLON || shorthand && t == EQ) {
      builder.advanceLexer();
      parseElement();
    }
    else if (!shorthand || t != COMMA && t != RBRACE) error("javascript.parser.message.expected.colon");
    property.done(BasicJavaScriptStubElementTypes.PROPERTY);
    return true;
  }

  private boolean isPropertyModifierFollower(IElementType next) {
    return next == MULT || isPropertyNameStart(next);
  }

  /** A method in an object literal: optional async, "*", get or set, a name, then "(". */
  public boolean isFunctionPropertyStart(PsiBuilder builder) {
    IElementType t = builder.getTokenType();
    // `*`, or async, get or set followed by `*` or a name, always means a method.
    if (t == MULT || (t == ASYNC_KEYWORD || GET_SET.contains(t)) && isPropertyModifierFollower(builder.lookAhead(1))) return true;
    // A plain name is a method only when `(` follows it directly.
    if (t != LBRACKET) return JSKeywordSets.PROPERTY_NAMES.contains(t) && builder.lookAhead(1) == LPAR;
    // For a computed name, the whole `[...]` is parsed tentatively and rolled back, since the `(`
    // can only be found after it: `{ [k]() {} }` is a method, `{ [k]: 1 }` is not.
    PsiBuilder.Marker start = builder.mark();
    parsePropertyName();
    boolean result = builder.getTokenType() == LPAR;
    start.rollbackTo();
    return result;
  }

  public IElementType getFunctionPropertyElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_PROPERTY; }

  /** A member of an object pattern: "name", "name = default", "key: element". */
  public void parseDestructuringProperty() {
    PsiBuilder.Marker property = builder.mark();
    // An identifier not followed by `:` is a shorthand binding with an optional default, as in `{
    // a = 1 }`. Its node type comes from DESTRUCTURING_VAR_TYPE, so the same code serves variables
    // and parameters.
    if (isIdentifierToken(builder.getTokenType()) && builder.lookAhead(1) != COLON) {
      PsiBuilder.Marker variable = builder.mark();
      builder.advanceLexer();
      parseDefaultValue();
      variable.done(builder.getUserData(DESTRUCTURING_VAR_TYPE));
      property.done(BasicJavaScriptStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
      return;
    }
    parsePropertyName();
    // The target after `:` may be a pattern or a name with a default. The element type it returns
    // closes the marker opened just before it. Without a colon, the property holds only its name.
    if (checkMatches(builder, COLON, "javascript.parser.message.expected.colon")) {
      PsiBuilder.Marker element = builder.mark();
      element.done(parseDestructuringElementNoMarker(false, false));
    }
    property.done(BasicJavaScriptStubElementTypes.DESTRUCTURING_PROPERTY);
  }

  public void parseDestructuringArrayElement() {
    PsiBuilder.Marker element = builder.mark();
    element.done(parseDestructuringElementNoMarker(false, false));
  }

  private void parseDefaultValue() {
    if (builder.getTokenType() != EQ) return;
    builder.advanceLexer();
    parseElement();
  }

  /**
   * Parses an object or array pattern, or a name, with its type and default value, at the current
   * marker and returns the type to close it with (names get DESTRUCTURING_VAR_TYPE).
   */
  public IElementType parseDestructuringElementNoMarker(boolean parseType, boolean isDeclaration) {
    IElementType t = builder.getTokenType();
    IElementType result = BasicJavaScriptStubElementTypes.DESTRUCTURING_ELEMENT;
    if (t == LBRACE || t == LBRACKET) {
      // The pattern gets its own node inside the marker the caller opened, so a pattern with a
      // default yields an element that wraps the pattern node and holds the default beside it.
      PsiBuilder.Marker pattern = builder.mark();
      builder.advanceLexer();
      IElementType end = t == LBRACE ? RBRACE : RBRACKET;
      while (builder.getTokenType() != end && !builder.eof()) {
        // In array patterns a bare comma is a hole, as in `[, b]`.
        if (t == LBRACKET && builder.getTokenType() == COMMA) {
          builder.advanceLexer();
          continue;
        }
        // When an element consumes nothing, the loop ends there instead of skipping the comma, and
        // the closing check reports the missing bracket.
        int offset = builder.getCurrentOffset();
        if (t == LBRACE) parseDestructuringProperty();
        else parseDestructuringArrayElement();
        if (builder.getTokenType() != COMMA || builder.getCurrentOffset() == offset) break;
        builder.advanceLexer();
      }
      checkMatches(builder, end, t == LBRACE ? "javascript.parser.message.expected.rbrace" : "javascript.parser.message.expected.rbracket");
      pattern.done(t == LBRACE ? BasicJavaScriptStubElementTypes.DESTRUCTURING_OBJECT : BasicJavaScriptStubElementTypes.DESTRUCTURING_ARRAY);
    }
    else if (isIdentifierToken(t)) {
      builder.advanceLexer();
      // A plain name returns the user-data type, so the caller's marker becomes the variable or
      // parameter node itself rather than a DESTRUCTURING_ELEMENT.
      result = builder.getUserData(DESTRUCTURING_VAR_TYPE);
    }
    else error("javascript.parser.message.expected.identifier");
    // The type and the default are tried after any of the three forms, so a pattern can carry both
    // when parseType is set.
    if (parseType) parser.getTypeParser().tryParseType();
    parseDefaultValue();
    return result;
  }
}
