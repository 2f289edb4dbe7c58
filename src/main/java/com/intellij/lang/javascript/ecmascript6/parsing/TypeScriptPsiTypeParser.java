/*
 * Parses TypeScript type syntax into PSI nodes and offers overridable hooks for other type
 * dialects. Examples are allowSingleTemplateLiteralInType, allowTypeArgumentsTrailingComma,
 * isAcceptableQualifierSeparator and the element-type getters. Parsing descends from parseType
 * through the union and intersection levels and components to parseDistinctType and
 * parseSingleType, and parseSuffixType then wraps the result in array or indexed-access nodes.
 * Each method starts on the construct's first token, advances the shared builder, and returns
 * false on a syntax problem while still closing its markers, so damage stays local. Lookahead
 * settles the ambiguous cases: function versus parenthesized types, mapped versus object types,
 * and type arguments versus comparisons.
 */
package com.intellij.lang.javascript.ecmascript6.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.javascript.parsing.JSArrowFunctionDetector;
import com.intellij.lang.javascript.parsing.JSPsiTypeParser;
import com.intellij.lang.javascript.parsing.JavaScriptParser;
import com.intellij.lang.javascript.parsing.LineTerminators;
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure;
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructureLeaf;
import com.intellij.lang.javascript.parsing.modifiers.JSOneOfModifiersStructure;
import com.intellij.lang.javascript.parsing.modifiers.JSOrderedModifiersStructure;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import java.util.function.Predicate;

import static com.intellij.lang.javascript.JSTokenTypes.*;
import static com.intellij.lang.typescript.BasicTypeScriptStubElementTypes.*;

/**
 * TypeScript type parser, also the base of the Flow and JSDoc ones. A type is a conditional type
 * over a union of intersections; each component may carry an operator (keyof, unique, infer,
 * readonly) and is a function type or a single type followed by suffixes ("[]", "[K]").
 */
public class TypeScriptPsiTypeParser<T extends JavaScriptParser> extends JSPsiTypeParser<T> {
  /** Type member modifiers count as such only when a member name, "[", "(" or "<" follows them. */
  public static final Predicate<PsiBuilder> AFTER_TYPE_MEMBER_MODIFIERS_PREDICATE = b -> {
    IElementType t = b.getTokenType();
    return JSKeywordSets.PROPERTY_NAMES.contains(t) || t == LBRACKET || t == LPAR || t == LT;
  };
  /** "readonly", then "get" or "set", before a member name of an object type. */
  private static final JSModifiersStructure TYPE_MEMBER_MODIFIERS = new JSOrderedModifiersStructure(
    new JSModifiersStructureLeaf(READONLY_KEYWORD), new JSOneOfModifiersStructure(GET_KEYWORD, SET_KEYWORD));
  /** Tokens a type may end before: a JSDoc "=" followed by one of them marks an optional type. */
  private static final TokenSet TYPE_END = TokenSet.create(RPAR, RBRACKET, RBRACE, COMMA, GT, SEMICOLON);
  /** Tokens after which "f<T>" in an expression is taken as type arguments rather than a comparison. */
  private static final TokenSet AFTER_TYPE_ARGUMENTS = TokenSet.create(LPAR, BACKQUOTE, DOT, ELVIS, RPAR, RBRACKET, RBRACE, SEMICOLON, COMMA);

  public TypeScriptPsiTypeParser(T parser) { super(parser); }

  private static String message(String key) { return JavaScriptParserBundle.message(key); }

  /**
   * Parses "[key: K]: V" at the marker, which it closes. Without a named key (Flow) the key may be
   * a bare type.
   */
  public static boolean parseIndexSignatureNoMarker(PsiBuilder.Marker marker, PsiBuilder builder, ES6Parser parser,
                                                    boolean checkSemicolon, boolean namedKey) {
    builder.advanceLexer(); // [
    JSPsiTypeParser<?> typeParser = parser.getTypeParser();
    // A key is named only when an identifier is followed directly by ":". So "[k: string]" has a
    // named key and "[string]" does not.
    if (parser.isIdentifierToken(builder.getTokenType()) && builder.lookAhead(1) == COLON) {
      PsiBuilder.Marker key = builder.mark();
      builder.advanceLexer();
      // tryParseType consumes the ":" together with the key type, and the key node takes the
      // function parser's parameter element type.
      typeParser.tryParseType();
      key.done(parser.getFunctionParser().getParameterType());
    }
    else if (namedKey) builder.error(message("javascript.parser.message.expected.identifier"));
    else typeParser.parseType();
    boolean result = checkMatches(builder, RBRACKET, "javascript.parser.message.expected.rbracket");
    // When no ": V" follows, checkMatches reports the missing colon. The result is false if either
    // "]" or ":" is missing, but the signature node is closed anyway.
    result &= typeParser.tryParseType() || checkMatches(builder, COLON, "javascript.parser.message.expected.colon");
    if (checkSemicolon) parser.getStatementParser().forceCheckForSemicolon();
    marker.done(INDEX_SIGNATURE);
    return result;
  }

  /** ": Type", read as a return type (so Flow's "%checks" after it is taken too). */
  @Override
  public boolean tryParseType() { return tryParseFunctionReturnType(); }

  /** The return type of a signature: ": Type" or ": " and a type predicate ("x is T", "asserts x"). */
  public boolean tryParseFunctionReturnType() {
    // Without a ":" nothing is consumed and false is returned. Once the colon is taken, the result
    // is true even if the type after it fails, so such failures show only as builder errors.
    if (builder.getTokenType() != COLON) return false;
    builder.advanceLexer();
    parseTypeOrTypePredicate();
    return true;
  }

  private boolean parseTypeOrTypePredicate() {
    IElementType t = builder.getTokenType(), next = builder.lookAhead(1);
    // A predicate is recognised by two-token lookahead: "x is T", "this is T", or asserts followed
    // by a name or this. Anything else, including a type that is just asserts, parses as a plain
    // type.
    boolean is = (t == THIS_KEYWORD || isIdentifierToken(t)) && next == IS_KEYWORD;
    if (!is && !(t == ASSERTS_KEYWORD && (next == THIS_KEYWORD || isIdentifierToken(next)))) return parseType();
    PsiBuilder.Marker predicate = builder.mark();
    // For the asserts forms the keyword is skipped first, and the next advance consumes the
    // subject.
    if (!is) builder.advanceLexer(); // asserts
    builder.advanceLexer();
    boolean result = true;
    // The "is T" part is optional after asserts, so "asserts x" closes a predicate with no type.
    if (builder.getTokenType() == IS_KEYWORD) {
      builder.advanceLexer();
      result = parseType();
    }
    predicate.done(TYPE_PREDICATE);
    return result;
  }

  /** A union or intersection, made a conditional type by "extends C ? A : B". */
  @Override
  public boolean parseType() {
    PsiBuilder.Marker type = builder.mark();
    boolean result = parseInUnionOrIntersectionType(true, true, true);
    // Without extends the marker is dropped, so a plain union gets no extra wrapper. A failed
    // first part also returns before any conditional is tried.
    if (!result || builder.getTokenType() != EXTENDS_KEYWORD) {
      type.drop();
      return result;
    }
    builder.advanceLexer();
    // the extends clause itself is no conditional type
    result = parseInUnionOrIntersectionType(true, true, true) &&
             checkMatches(builder, QUEST, "javascript.parser.message.expected.question") && parseType() &&
             checkMatches(builder, COLON, "javascript.parser.message.expected.colon") && parseType();
    // The chain stops at its first failure, but the conditional node is still closed around
    // everything consumed so far.
    type.done(CONDITIONAL_TYPE);
    return result;
  }

  /**
   * Parses components joined by "|" (a union, whose components are intersections) or "&"; a
   * leading separator is taken when allowed. The node is made only for two or more components.
   */
  public boolean parseInUnionOrIntersectionType(boolean isUnion, boolean isFirstSeparatorConsumed, boolean functionTypeAllowed) {
    PsiBuilder.Marker type = builder.mark();
    // The leading separator is consumed at most once, before the first component, so "| A | B"
    // parses like "A | B".
    if (isFirstSeparatorConsumed && canAdvanceSeparator(isUnion)) builder.advanceLexer();
    boolean result;
    int count = 0;
    do {
      // Each pass after the first starts on the separator that the loop condition found, which is
      // consumed here.
      if (count > 0) builder.advanceLexer();
      boolean allowed = isFunctionTypeAllowed(count == 0, functionTypeAllowed);
      // A union's components are intersection calls, and only the first of them may take a leading
      // "&". So "A & B | C" becomes a union of the intersection "A & B" and C.
      result = isUnion ? parseInUnionOrIntersectionType(false, count == 0 && isFirstSeparatorConsumed, allowed)
                       : parseUnionOrIntersectionComponent(allowed);
      count++;
    }
    while (result && canAdvanceSeparator(isUnion));
    // With one component the marker is dropped, so "A" is just its own node while "A | B" is
    // wrapped; nested levels follow the same rule.
    if (count > 1) type.done(UNION_OR_INTERSECTION_TYPE);
    else type.drop();
    return result;
  }

  /** A distinct type, or one with a "keyof" or "unique" operator, or "infer U [extends C]". */
  public boolean parseUnionOrIntersectionComponent(boolean functionTypeAllowed) {
    IElementType t = builder.getTokenType();
    // unique is no keyword token, so it is matched by its text and only before symbol. keyof
    // recurses on the next component, so "keyof keyof T" nests two operator nodes.
    if (t == KEYOF_KEYWORD || t == IDENTIFIER && "unique".equals(builder.getTokenText()) && builder.lookAhead(1) == SYMBOL_KEYWORD) {
      PsiBuilder.Marker operator = builder.mark();
      builder.advanceLexer();
      // The operand of keyof or unique may not be a function type, because false is passed down.
      boolean result = parseUnionOrIntersectionComponent(false);
      operator.done(TYPE_OPERATOR);
      return result;
    }
    // infer counts only when an identifier follows, so a type named infer still parses as a
    // distinct type.
    if (t != INFER_KEYWORD || !isIdentifierToken(builder.lookAhead(1))) return parseDistinctType(functionTypeAllowed, true);
    PsiBuilder.Marker infer = builder.mark();
    builder.advanceLexer();
    PsiBuilder.Marker parameter = builder.mark();
    builder.advanceLexer();
    if (builder.getTokenType() == EXTENDS_KEYWORD) {
      // a constraint, unless the "extends" starts a conditional type
      PsiBuilder.Marker constraint = builder.mark();
      builder.advanceLexer();
      // The constraint is tentative. For "T extends infer U extends string ? 1 : 0", a "?" follows
      // the constraint's union, so rollbackTo returns the builder to that extends for parseType to
      // read as a conditional.
      if (parseInUnionOrIntersectionType(true, true, false) && builder.getTokenType() != QUEST) constraint.drop();
      else constraint.rollbackTo();
    }
    parameter.done(TYPE_PARAMETER);
    infer.done(INFER_TYPE);
    // Once the name is read the infer form always succeeds, whatever happened to the constraint.
    return true;
  }

  /** Function types may only come first in a union or intersection. */
  public boolean isFunctionTypeAllowed(boolean isFirstComponent, boolean allowedByContext) { return isFirstComponent && allowedByContext; }

  /** "(" starts a function type rather than a parenthesized type, or "<" starts a generic one. */
  public boolean isFunctionTypeExpected() {
    IElementType next = builder.lookAhead(1), afterNext = builder.lookAhead(2);
    if (builder.getTokenType() == LPAR && next != RPAR && JSKeywordSets.IDENTIFIER_NAMES.contains(next) && afterNext != RPAR) {
      // After "(" and a name, the following token decides. ":", "," or "?" means parameters, so
      // "(a: T) => R" is a function type, while "(A | B)" is judged parenthesized right away.
      return isDefinitelyFunctionToken(afterNext) || afterNext == QUEST;
    }
    // "()" and "(A)" reach this line and are left to the arrow detector, which can look further
    // ahead for "=>".
    return JSArrowFunctionDetector.INSTANCE.isArrowFunctionType(builder, parser.getFunctionParser());
  }

  public boolean isDefinitelyFunctionToken(IElementType elementTypeAfterIdentifier) {
    // Only ":" or "," after the first parameter name proves a function type here.
    return elementTypeAfterIdentifier == COLON || elementTypeAfterIdentifier == COMMA;
  }

  /** A type with its suffixes, under "readonly" when that is allowed and given. */
  public boolean parseDistinctType(boolean functionTypeAllowed, boolean readonlyTypeAllowed) {
    PsiBuilder.Marker operator = null;
    IElementType next = builder.lookAhead(1);
    // readonly is an operator only before "[" or a name, so a type that is just readonly still
    // parses as a name.
    if (readonlyTypeAllowed && builder.getTokenType() == READONLY_KEYWORD && (next == LBRACKET || isIdentifierToken(next))) {
      operator = builder.mark();
      builder.advanceLexer();
    }
    PsiBuilder.Marker type = builder.mark();
    // The operator marker goes to parseSuffixType so that it closes outside all suffixes:
    // "readonly T[]" is readonly over the array type, not an array of readonly T.
    if (parseDistinctTypeNoSuffix(functionTypeAllowed)) return parseSuffixType(type, operator);
    type.drop();
    // On failure the readonly operator node is still closed, covering the keyword and whatever was
    // consumed.
    if (operator != null) operator.done(TYPE_OPERATOR);
    return false;
  }

  /** A function or constructor type where one is allowed and starts here, else a single type. */
  public boolean parseDistinctTypeNoSuffix(boolean functionTypeAllowed) {
    IElementType t = builder.getTokenType();
    // abstract counts only directly before new, so "abstract new () => T" is a constructor type.
    boolean constructor = t == NEW_KEYWORD || t == ABSTRACT_KEYWORD && builder.lookAhead(1) == NEW_KEYWORD;
    // Where function types are not allowed, a leading "(" is read as a parenthesized type. A
    // constructor type needs only the new keyword, while other function types need the lookahead
    // of isFunctionTypeExpected.
    if (!functionTypeAllowed || !constructor && !isFunctionTypeExpected()) return parseSingleType();
    PsiBuilder.Marker function = builder.mark();
    if (t == ABSTRACT_KEYWORD) builder.advanceLexer();
    if (constructor) builder.advanceLexer();
    // The parameter-list result goes into parseFunctionReturnType, so a broken list still gives a
    // closed function type and a false result.
    return parseFunctionReturnType(function, parseFunctionParameterList());
  }

  public boolean parseSingleType() {
    IElementType t = builder.getTokenType(), next = builder.lookAhead(1);
    if (t == FUNCTION_KEYWORD && next == LPAR) return parseJSDocFunctionType();
    // A lookahead for "[K in" after "{" chooses a mapped type; every other brace starts an object
    // type.
    if (t == LBRACE) return isMappedTypeStart() ? parseMappedType() : parseObjectType();
    if (t == LBRACKET) return doParseTupleType();
    if (t == BACKQUOTE) return parseTemplateLiteralType();
    PsiBuilder.Marker type = builder.mark();
    // The default node type, kept for names with optional type arguments, comes from
    // getSingleTypeElementType; the branches below replace it.
    IElementType elementType = getSingleTypeElementType();
    boolean result = true;
    if (t == LPAR) {
      builder.advanceLexer();
      // Inside parentheses parsing restarts at parseType, so conditional, union and function types
      // are all allowed there.
      result = parseType() && checkMatches(builder, RPAR, "javascript.parser.message.expected.rparen");
      elementType = PARENTHESIZED;
    }
    else if (t == QUEST || t == EXCL || t == DOT_DOT_DOT) { // JSDoc "?T", "!T", "...T"
      builder.advanceLexer();
      // The decorated operand takes no function type but may carry suffixes, so "?T[]" decorates
      // the whole array type.
      result = parseDistinctType(false, true);
      elementType = JSDOC_DECORATED_TYPE;
    }
    else if (t == TYPEOF_KEYWORD) {
      builder.advanceLexer();
      result = parseTypeOfInnerExpression();
      // Type arguments after typeof are optional. The three false flags mean no rollback, no line
      // break before "<", and type rather than expression mode.
      tryParseTypeArgumentList(false, false, false);
      elementType = TYPEOF_TYPE;
    }
    else if (t == THIS_KEYWORD || t == VOID_KEYWORD || t == NULL_KEYWORD || t == MULT || STRING_LITERALS.contains(t) || t == NUMERIC_LITERAL ||
             BOOLEAN_LITERALS.contains(t) || t == MINUS && next == NUMERIC_LITERAL) {
      // A minus is taken only before a number and joins it in one literal, so "-1" is a number
      // literal type. this, void, null and "*" also consume one token, but void, null and "*" keep
      // the default node type.
      if (t == MINUS) builder.advanceLexer();
      builder.advanceLexer();
      elementType = t == THIS_KEYWORD ? THIS_TYPE : STRING_LITERALS.contains(t) ? STRING_LITERAL_TYPE :
                    BOOLEAN_LITERALS.contains(t) ? BOOLEAN_LITERAL_TYPE : t == MINUS || t == NUMERIC_LITERAL ? NUMBER_LITERAL_TYPE : elementType;
    }
    else if (parseQualifiedTypeName()) tryParseTypeArgumentList(false, false, false);
    else {
      // With no recognisable start, false is returned after parseQualifiedTypeName has reported
      // the missing type name.
      type.drop();
      return false;
    }
    type.done(elementType);
    return result;
  }

  /** Parses "`a${T}b`"; Flow takes no template without substitutions. */
  private boolean parseTemplateLiteralType() {
    PsiBuilder.Marker type = builder.mark();
    builder.advanceLexer();
    boolean substitution = false;
    // Raw template text is skipped up to the closing backquote or end of input, so an unterminated
    // template consumes the rest of the input.
    while (!builder.eof() && builder.getTokenType() != BACKQUOTE) {
      // Only "$" directly followed by "{" opens a substitution, whose type must end with "}".
      if (builder.getTokenType() == DOLLAR && builder.lookAhead(1) == LBRACE) {
        builder.advanceLexer();
        builder.advanceLexer();
        parseType();
        checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
        substitution = true;
      }
      else builder.advanceLexer();
    }
    if (builder.getTokenType() == BACKQUOTE) builder.advanceLexer();
    // A template without substitutions is an error only when allowSingleTemplateLiteralInType
    // returns false, which it never does here.
    if (!substitution && !allowSingleTemplateLiteralInType()) builder.error(getTypeNameExpectedMessage());
    type.done(TEMPLATE_LITERAL_TYPE);
    // The result is true even for a broken template; its problems show only as builder errors.
    return true;
  }

  public boolean parseSuffixType(PsiBuilder.Marker typeMarker) { return parseSuffixType(typeMarker, null); }

  /**
   * Parses "[]" (array), "[K]" (indexed access) and the JSDoc "=" (optional) after a type begun at
   * the type marker; closes it, and the "readonly" operator begun at the operator marker.
   */
  public boolean parseSuffixType(PsiBuilder.Marker typeMarker, PsiBuilder.Marker operatorMarker) {
    boolean result = true;
    while (true) {
      IElementType t = builder.getTokenType();
      // A "[" after a line break is not taken as a suffix, so in "T" followed by a new line
      // starting with "[]", T stays unwrapped.
      if (t == LBRACKET && !LineTerminators.hasLineTerminatorBefore(builder)) {
        builder.advanceLexer();
        IElementType elementType = ARRAY_TYPE;
        // Empty brackets give an array type and anything inside gives an indexed access: "T[]"
        // versus "T[K]".
        if (builder.getTokenType() != RBRACKET) {
          result = parseType();
          elementType = INDEXED_ACCESS_TYPE;
        }
        result &= checkMatches(builder, RBRACKET, "javascript.parser.message.expected.rbracket");
        typeMarker.done(elementType);
      }
      else if (t == EQ && (builder.lookAhead(1) == null || TYPE_END.contains(builder.lookAhead(1)))) {
        builder.advanceLexer();
        typeMarker.done(JSDOC_DECORATED_TYPE);
      }
      else break;
      // Each suffix wraps everything parsed before it, so "T[][]" is an array of an array.
      typeMarker = typeMarker.precede();
    }
    // When no suffix matched, this drops the caller's original marker and leaves only the node the
    // single type made itself. Otherwise it drops the last marker opened by precede, which holds
    // nothing new.
    typeMarker.drop();
    if (operatorMarker != null) operatorMarker.done(TYPE_OPERATOR);
    return result;
  }

  /** A name, qualified by dots ("A.B.C"), or an import type ("import('m').A"). */
  public boolean parseQualifiedTypeName() {
    PsiBuilder.Marker name = builder.mark();
    // import is an import type only before "(". A missing module string is reported, but parsing
    // still goes on to ")".
    if (builder.getTokenType() == IMPORT_KEYWORD && builder.lookAhead(1) == LPAR) {
      builder.advanceLexer();
      builder.advanceLexer();
      if (STRING_LITERALS.contains(builder.getTokenType())) builder.advanceLexer();
      else builder.error(message("javascript.parser.message.expected.string.literal"));
      checkMatches(builder, RPAR, "javascript.parser.message.expected.rparen");
    }
    else if (isIdentifierToken(builder.getTokenType())) builder.advanceLexer();
    else {
      name.drop();
      builder.error(getTypeNameExpectedMessage());
      return false;
    }
    // Dotted parts may follow an import too, so "import('m').A.B" goes on with its dots.
    return parseQualifiedTypeNameTail(name);
  }

  /** Parses the rest of a qualified name begun at the marker, which it closes; each part is a reference. */
  public boolean parseQualifiedTypeNameTail(PsiBuilder.Marker marker) {
    // A separator directly before "<" ends the name, leaving "A.<T>" to tryParseTypeArgumentList
    // as a JSDoc argument list.
    while (isAcceptableQualifierSeparator() && builder.lookAhead(1) != LT) {
      IElementType separator = builder.getTokenType();
      // Each prefix is closed as a reference and wrapped by the next, so "A.B.C" nests as
      // ((A).B).C.
      marker.done(JSElementTypes.REFERENCE_EXPRESSION);
      marker = marker.precede();
      builder.advanceLexer();
      Ref<PsiBuilder.Marker> ref = Ref.create(marker);
      // The Ref lets an overriding parse swap the marker; the overload here leaves it unchanged.
      boolean more = parseAfterDotInQualifiedTypeNameRest(false, ref, separator);
      marker = ref.get();
      // A missing part ends the loop, but the marker is still closed below, so the partial name
      // stays a reference.
      if (!more) break;
    }
    marker.done(JSElementTypes.REFERENCE_EXPRESSION);
    return true;
  }

  /** Parses the part after a separator; false stops the qualified name. */
  public boolean parseAfterDotInQualifiedTypeNameRest(boolean allowStar, Ref<PsiBuilder.Marker> marker, IElementType separator) {
    return parseAfterDotInQualifiedTypeNameRest(allowStar, builder.getTokenType(), separator);
  }

  public boolean parseAfterDotInQualifiedTypeNameRest(boolean allowStar, IElementType tokenType, IElementType separator) {
    // "*" is accepted only when allowStar is set, and the qualified-name tail always passes false.
    if (parser.isIdentifierName(tokenType) || allowStar && tokenType == MULT) {
      builder.advanceLexer();
      return true;
    }
    // The missing name is reported without consuming anything, so the caller's loop stops on the
    // same token.
    builder.error(message("javascript.parser.message.expected.name"));
    return false;
  }

  public boolean isAcceptableQualifierSeparator() { return builder.getTokenType() == DOT; }

  public boolean isValidSeparator(boolean expectedUnion) {
    // A union needs "|" and an intersection "&"; callers pass true for a union.
    return builder.getTokenType() == (expectedUnion ? OR : AND);
  }

  /** True when a separator of the kind comes next, which the caller then consumes. */
  public boolean canAdvanceSeparator(boolean expectedUnion) { return isValidSeparator(expectedUnion); }

  /** Parses "=> ReturnType" of a function type begun at the marker, which it closes. */
  public boolean parseFunctionReturnType(PsiBuilder.Marker marker, boolean result) {
    // A missing "=>" skips the return type through short-circuit evaluation, but the function-type
    // node is closed either way.
    result &= checkMatches(builder, EQGT, "javascript.parser.message.expected.eqgt") && parseTypeOrTypePredicate();
    marker.done(FUNCTION_TYPE);
    return result;
  }

  /** Type parameters and "(parameters)" of a signature or function type. */
  public boolean parseFunctionParameterList() {
    // The non-short-circuit "&" runs the parameter list even when the type parameters fail, so
    // "(...)" is always attempted.
    return tryParseTypeParameterList() & parser.getFunctionParser().parseParameterList(false);
  }

  /** JSDoc "function(A, B): R". */
  public boolean parseJSDocFunctionType() {
    PsiBuilder.Marker function = builder.mark();
    // This skips the function keyword. The return type uses ":" as in "function(A): R", and
    // leaving it out is no error.
    builder.advanceLexer();
    boolean result = parser.getFunctionParser().parseParameterList(false);
    tryParseFunctionReturnType();
    function.done(JSDOC_FUNCTION_TYPE);
    return result;
  }

  public IElementType getFunctionSignatureElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_SIGNATURE; }

  /** "<T extends C = D, ...>"; true unless such a list is present and broken. */
  @Override
  public boolean tryParseTypeParameterList() {
    // With no "<" there is nothing to parse, which counts as success.
    if (builder.getTokenType() != LT) return true;
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    boolean result = true;
    while (builder.getTokenType() != GT && (result = parseTypeParameter()) && builder.getTokenType() == COMMA) builder.advanceLexer();
    // "<>" skips the loop and closes on ">". "<T,>" leaves the loop at ">" after the comma, so a
    // trailing comma passes. A failed parameter skips the ">" check.
    result = result && checkMatches(builder, GT, "javascript.parser.message.expected.gt");
    list.done(TYPE_PARAMETER_LIST);
    return result;
  }

  /** "[const] [in] [out] T [extends C] [= D]". */
  public boolean parseTypeParameter() {
    PsiBuilder.Marker parameter = builder.mark();
    while (TYPE_PARAMETER_MODIFIERS.contains(builder.getTokenType()) && isIdentifierToken(builder.lookAhead(1))) builder.advanceLexer();
    if (!isIdentifierToken(builder.getTokenType())) {
      builder.error(message("javascript.parser.message.expected.identifier"));
      parameter.drop();
      return false;
    }
    builder.advanceLexer();
    boolean result = true;
    if (builder.getTokenType() == EXTENDS_KEYWORD) {
      builder.advanceLexer();
      result = parseType();
    }
    // A default may come with or without a constraint, so "T = D" and "T extends C = D" are both
    // accepted.
    if (builder.getTokenType() == EQ) {
      builder.advanceLexer();
      result &= parseType();
    }
    parameter.done(TYPE_PARAMETER);
    return result;
  }

  /** "<A, B>" after a type name, or "f<T>" in an expression; the JSDoc "Array.<T>" in types too. */
  @Override
  public boolean tryParseTypeArgumentList(boolean revert, boolean allowNewLine, boolean isExpression) {
    // Only in types may a dot come before "<", giving JSDoc "Array.<T>"; in expressions ".<" is
    // never an argument list.
    boolean dot = !isExpression && builder.getTokenType() == DOT && builder.lookAhead(1) == LT;
    // A line break before the list start rejects it unless allowNewLine is set; typeof passes
    // false, so a "<" on the next line is left alone.
    if (!dot && builder.getTokenType() != LT || !allowNewLine && LineTerminators.hasLineTerminatorBefore(builder)) return false;
    PsiBuilder.Marker list = builder.mark();
    if (dot) builder.advanceLexer();
    builder.advanceLexer();
    boolean result = true;
    while (builder.getTokenType() != GT && (result = parseType()) && builder.getTokenType() == COMMA) {
      builder.advanceLexer();
      if (builder.getTokenType() == GT && allowTypeArgumentsTrailingComma()) break;
    }
    // With revert set, any failure rolls back to before "<" and returns false, so expression
    // parsing can try a comparison. Without it, the list is kept and true is returned even when
    // ">" is missing.
    if (result && builder.getTokenType() == GT) builder.advanceLexer();
    else if (revert) {
      list.rollbackTo();
      return false;
    }
    else if (result) builder.error(message("javascript.parser.message.expected.gt"));
    list.done(TYPE_ARGUMENT_LIST);
    return true;
  }

  /** Type arguments in an expression, kept only where what follows cannot continue a comparison. */
  public boolean parseOptionalTypeArgumentListInExpression() {
    if (builder.getTokenType() != LT) return false;
    PsiBuilder.Marker start = builder.mark();
    // Both tests must pass: the list parses fully, and the next token cannot continue a binary
    // expression. So "f<T>(x)" keeps its type arguments, while "a < b > c" fails on c and rolls
    // back.
    if (tryParseTypeArgumentList(true, true, true) && (builder.eof() || AFTER_TYPE_ARGUMENTS.contains(builder.getTokenType()))) {
      start.drop();
      return true;
    }
    // Rolling back returns the builder to "<" and undoes the list together with any errors it
    // reported.
    start.rollbackTo();
    return false;
  }

  @Override
  public boolean parseTypeAliasType() {
    // Without "=" the alias type is not parsed at all.
    return checkMatches(builder, EQ, "javascript.parser.message.expected.equal") && parseType();
  }

  public String getTypeNameExpectedMessage() { return message("javascript.parser.message.expected.typename"); }

  /** The operand of "typeof": a qualified name, "this.x" or an import. */
  public boolean parseTypeOfInnerExpression() {
    // Only "this" is handled specially; any other start, import types included, goes through
    // parseQualifiedTypeName.
    if (builder.getTokenType() != THIS_KEYWORD) return parseQualifiedTypeName();
    PsiBuilder.Marker name = builder.mark();
    builder.advanceLexer();
    return parseQualifiedTypeNameTail(name);
  }

  /**
   * A hook: true means a template type without substitutions is no error.
   */
  public boolean allowSingleTemplateLiteralInType() { return true; }

  /**
   * A hook: with false, a comma directly before ">" is still accepted by the loop's own ">" test.
   */
  public boolean allowTypeArgumentsTrailingComma() { return false; }

  public boolean parseObjectType() { return parseObjectType(RBRACE, "javascript.parser.message.expected.rbrace"); }

  /** "{ member; member, ... }" up to the closing token. */
  public boolean parseObjectType(IElementType closingToken, String missingMessageKey) {
    PsiBuilder.Marker type = builder.mark();
    // Besides LBRACE, LBRACE_OR also opens the type. With neither, the missing "{" is reported and
    // no node is made.
    if (builder.getTokenType() != LBRACE && builder.getTokenType() != LBRACE_OR) {
      type.drop();
      return checkMatches(builder, LBRACE, "javascript.parser.message.expected.lbrace");
    }
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != closingToken) {
      int offset = builder.getCurrentOffset();
      // A member that fails without consuming anything causes one token to be skipped, so the loop
      // always makes progress; in "{ ) }" the ")" is skipped.
      if (!parseTypeMember() && offset == builder.getCurrentOffset()) builder.advanceLexer();
    }
    boolean result = checkMatches(builder, closingToken, missingMessageKey);
    type.done(OBJECT_TYPE);
    return result;
  }

  public boolean parseTypeMember() {
    PsiBuilder.Marker member = builder.mark();
    // The lambda lets readonly, get and set count as modifiers only before a property name or "[",
    // so in "{ get(): T }" get stays the method name.
    parser.parseModifiers(TYPE_MEMBER_MODIFIERS, true, b -> JSKeywordSets.PROPERTY_NAMES.contains(b.getTokenType()) || b.getTokenType() == LBRACKET);
    return parseTypeMember(member);
  }

  /**
   * Parses one member of an object type at the marker, which it closes: an index signature, a call
   * or construct signature, a method or a property.
   */
  public boolean parseTypeMember(PsiBuilder.Marker typeMemberMarker) {
    IElementType t = builder.getTokenType(), next = builder.lookAhead(1);
    // Index signatures are told apart from computed names by a "[name:" lookahead, so "[k:
    // string]: V" is an index signature while "[Symbol.iterator](): T" is a computed method.
    if (isIndexSignatureProperty()) parseIndexSignatureNoMarker(typeMemberMarker, false);
    else if (t == LPAR || t == LT || t == NEW_KEYWORD && (next == LPAR || next == LT)) {
      if (t == NEW_KEYWORD) builder.advanceLexer();
      parseFunctionParameterList();
      tryParseFunctionReturnType();
      typeMemberMarker.done(BasicJavaScriptStubElementTypes.CALL_SIGNATURE);
    }
    else if (!JSKeywordSets.PROPERTY_NAMES.contains(t) && t != LBRACKET) {
      builder.error(message("javascript.parser.message.expected.property.name"));
      typeMemberMarker.drop();
      return false;
    }
    else {
      parseTypeMemberPropertyName();
      // The optional "?" is consumed without a node of its own, for methods ("m?(): T") and
      // properties ("p?: T") alike.
      if (builder.getTokenType() == QUEST) builder.advanceLexer();
      if (builder.getTokenType() == LPAR || builder.getTokenType() == LT) {
        parseFunctionParameterList();
        tryParseFunctionReturnType();
        typeMemberMarker.done(getFunctionSignatureElementType());
      }
      else {
        tryParseObjectMemberType();
        typeMemberMarker.done(getPropertySignatureElementType());
      }
    }
    // Every closed member checks its separator here. Index signatures pass false above so that
    // they are not checked twice.
    forceCheckForSemicolonOrComma();
    return true;
  }

  public void parseTypeMemberPropertyName() {
    // A computed name is parsed as an expression property name; any other name is a single token.
    if (builder.getTokenType() == LBRACKET) parser.getExpressionParser().parsePropertyName();
    else builder.advanceLexer();
  }

  public boolean tryParseObjectMemberType() { return tryParseType(); }

  public IElementType getPropertySignatureElementType() { return PROPERTY_SIGNATURE; }

  public boolean isIndexSignatureProperty() {
    // The lookahead is three tokens: "[", an identifier, then ":".
    return builder.getTokenType() == LBRACKET && isIdentifierToken(builder.lookAhead(1)) && builder.lookAhead(2) == COLON;
  }

  public boolean parseIndexSignatureNoMarker(PsiBuilder.Marker marker, boolean checkSemicolon) {
    return parseIndexSignatureNoMarker(marker, builder, (ES6Parser)parser, checkSemicolon, true);
  }

  /** Members end with ";" or ",", or a line break before the next one. */
  public void forceCheckForSemicolonOrComma() {
    IElementType t = builder.getTokenType();
    if (t == SEMICOLON || t == COMMA) builder.advanceLexer();
    else if (t != RBRACE && t != OR_RBRACE && t != null && !LineTerminators.hasLineTerminatorBefore(builder)) {
      builder.error(message("javascript.parser.message.expected.semicolon"));
    }
  }

  public IElementType getTupleTypeElementType() { return TUPLE_TYPE; }

  /** "[A, B?, ...C]", whose members may be named ("[a: A, b?: B]"). */
  public boolean doParseTupleType() {
    PsiBuilder.Marker tuple = builder.mark();
    builder.advanceLexer();
    // The loop stops at "]", after a failed member, or after a member not followed by a comma, so
    // "[]" and "[A,]" both close cleanly.
    while (builder.getTokenType() != RBRACKET) {
      PsiBuilder.Marker member = builder.mark();
      // A spread "..." is consumed before the name check, so "...rest: T[]" is a named member too.
      if (builder.getTokenType() == DOT_DOT_DOT) builder.advanceLexer();
      IElementType next = builder.lookAhead(1);
      // A member is named only when a name is followed by ":" or "?:". So "[a?: A]" is named,
      // while "[A?]" is an unnamed member whose "?" is taken after its type.
      if (JSKeywordSets.IDENTIFIER_NAMES.contains(builder.getTokenType()) && (next == COLON || next == QUEST && builder.lookAhead(2) == COLON)) {
        builder.advanceLexer();
        if (next == QUEST) builder.advanceLexer();
        builder.advanceLexer();
      }
      if (!parseType()) {
        member.drop();
        break;
      }
      if (builder.getTokenType() == QUEST) builder.advanceLexer();
      member.done(TUPLE_MEMBER_ELEMENT);
      if (builder.getTokenType() != COMMA) break;
      builder.advanceLexer();
    }
    boolean result = checkMatches(builder, RBRACKET, "javascript.parser.message.expected.rbracket");
    tuple.done(getTupleTypeElementType());
    return result;
  }

  /** "{ [+-]readonly [K in T as N][+-]?: V }". */
  private boolean isMappedTypeStart() {
    int i = 1;
    IElementType t = builder.lookAhead(i);
    if (t == PLUS || t == MINUS) t = builder.lookAhead(++i);
    if (t == READONLY_KEYWORD) t = builder.lookAhead(++i);
    // Lookahead starts just past "{", skips an optional "+" or "-" and readonly, then needs "[", a
    // name and in. So "{ -readonly [K in T]: V }" is mapped and "{ [k: string]: V }" is not.
    return t == LBRACKET && isIdentifierToken(builder.lookAhead(i + 1)) && builder.lookAhead(i + 2) == IN_KEYWORD;
  }

  private boolean parseMappedType() {
    PsiBuilder.Marker type = builder.mark();
    while (builder.getTokenType() != LBRACKET) builder.advanceLexer(); // { + - readonly
    builder.advanceLexer();
    PsiBuilder.Marker parameter = builder.mark();
    // This consumes the key name and in; the constraint type that follows belongs to the parameter
    // node.
    builder.advanceLexer();
    builder.advanceLexer(); // in
    parseType();
    parameter.done(MAPPED_TYPE_PARAMETER);
    // The type after as sits outside the parameter node.
    if (builder.getTokenType() == AS_KEYWORD) {
      builder.advanceLexer();
      parseType();
    }
    checkMatches(builder, RBRACKET, "javascript.parser.message.expected.rbracket");
    // A sign and then "?" may follow "]"; both are consumed without nodes of their own.
    if (builder.getTokenType() == PLUS || builder.getTokenType() == MINUS) builder.advanceLexer();
    if (builder.getTokenType() == QUEST) builder.advanceLexer();
    // The value type is optional, so a mapped type without ": V" still closes.
    tryParseType();
    // At most one ";" or "," is taken before "}", since a mapped type holds a single member.
    if (builder.getTokenType() == SEMICOLON || builder.getTokenType() == COMMA) builder.advanceLexer();
    boolean result = checkMatches(builder, RBRACE, "javascript.parser.message.expected.rbrace");
    type.done(MAPPED_TYPE);
    return result;
  }
}
