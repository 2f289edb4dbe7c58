package com.intellij.lang.javascript.ecmascript6.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.javascript.parsing.JSPsiTypeParser;
import com.intellij.lang.javascript.parsing.JavaScriptParser;
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import java.util.function.Predicate;

/**
 * TypeScript type parser. A type is a union or intersection of components, each a distinct type
 * with suffixes; the grammar of the single steps is not written yet, so they parse nothing.
 */
public class TypeScriptPsiTypeParser<T extends JavaScriptParser> extends JSPsiTypeParser<T> {
  /** Type member modifiers count as such only when a member name, "[", "(" or "<" follows them. */
  public static final Predicate<PsiBuilder> AFTER_TYPE_MEMBER_MODIFIERS_PREDICATE = b -> {
    IElementType t = b.getTokenType();
    return JSKeywordSets.PROPERTY_NAMES.contains(t) || t == JSTokenTypes.LBRACKET || t == JSTokenTypes.LPAR || t == JSTokenTypes.LT;
  };

  public TypeScriptPsiTypeParser(T parser) { super(parser); }

  /** Parses "[key: K]: V" at the marker, which it closes. */
  public static boolean parseIndexSignatureNoMarker(PsiBuilder.Marker marker, PsiBuilder builder, ES6Parser parser,
                                                    boolean checkSemicolon, boolean isClassMember) {
    marker.drop();
    return false;
  }

  @Override
  public boolean parseType() { return parseInUnionOrIntersectionType(false, false, true); }

  public boolean parseInUnionOrIntersectionType(boolean isUnion, boolean isFirstSeparatorConsumed, boolean functionTypeAllowed) {
    return parseUnionOrIntersectionComponent(functionTypeAllowed);
  }

  public boolean parseUnionOrIntersectionComponent(boolean functionTypeAllowed) { return parseDistinctType(functionTypeAllowed, true); }

  public boolean isFunctionTypeAllowed(boolean isFirstComponent, boolean allowedByContext) { return allowedByContext; }

  public boolean isFunctionTypeExpected() { return false; }

  public boolean isDefinitelyFunctionToken(IElementType elementTypeAfterIdentifier) {
    return elementTypeAfterIdentifier == JSTokenTypes.COLON || elementTypeAfterIdentifier == JSTokenTypes.COMMA;
  }

  public boolean parseDistinctType(boolean functionTypeAllowed, boolean readonlyTypeAllowed) {
    return parseDistinctTypeNoSuffix(functionTypeAllowed);
  }

  public boolean parseDistinctTypeNoSuffix(boolean functionTypeAllowed) { return parserSingleType(); }

  public boolean parserSingleType() { return false; }

  public boolean parseSuffixType(PsiBuilder.Marker typeMarker) { return parseSuffixType(typeMarker, null); }

  /** Parses the suffixes after a type ("[]" and the like); closes both markers. */
  public boolean parseSuffixType(PsiBuilder.Marker typeMarker, PsiBuilder.Marker attributeListMarker) {
    typeMarker.drop();
    if (attributeListMarker != null) attributeListMarker.drop();
    return true;
  }

  public boolean parseQualifiedTypeName() { return false; }

  /** Parses the rest of a qualified name begun at the marker, which it closes. */
  public boolean parseQualifiedTypeNameTail(PsiBuilder.Marker marker) {
    marker.drop();
    return true;
  }

  public boolean parseAfterDotInQualifiedTypeNameRest(boolean allowStar, Ref<PsiBuilder.Marker> marker, IElementType separator) {
    return false;
  }

  public boolean parseAfterDotInQualifiedTypeNameRest(boolean allowStar, IElementType tokenType, IElementType separator) {
    return false;
  }

  public boolean isAcceptableQualifierSeparator() { return builder.getTokenType() == JSTokenTypes.DOT; }

  public boolean isValidSeparator(boolean expectedUnion) {
    return builder.getTokenType() == (expectedUnion ? JSTokenTypes.OR : JSTokenTypes.AND);
  }

  public boolean canAdvanceSeparator(boolean expectedUnion) { return isValidSeparator(expectedUnion); }

  public boolean tryParseFunctionReturnType() { return tryParseType(); }

  /** Parses "=> ReturnType" of a function type begun at the marker, which it closes. */
  public boolean parseFunctionReturnType(PsiBuilder.Marker marker, boolean result) {
    marker.drop();
    return result;
  }

  public boolean parseFunctionParameterList() { return false; }

  public boolean parseJSDocFunctionType() { return false; }

  public IElementType getFunctionSignatureElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_SIGNATURE; }

  public boolean parseTypeParameter() { return false; }

  public String getTypeNameExpectedMessage() { return JavaScriptParserBundle.message("javascript.parser.message.expected.typename"); }

  public boolean parseTypeOfInnerExpression() { return false; }

  public boolean allowSingleTemplateLiteralInType() { return true; }

  public boolean allowTypeArgumentsTrailingComma() { return false; }

  public boolean parseOptionalTypeArgumentListInExpression() { return false; }

  public boolean parseObjectType() { return parseObjectType(JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace"); }

  public boolean parseObjectType(IElementType closingToken, String missingMessageKey) { return false; }

  public boolean parseTypeMember() { return parseTypeMember(builder.mark()); }

  /** Parses one member of an object type at the marker, which it closes. */
  public boolean parseTypeMember(PsiBuilder.Marker typeMemberMarker) {
    typeMemberMarker.drop();
    return false;
  }

  public void parseTypeMemberPropertyName() {
    if (JSKeywordSets.PROPERTY_NAMES.contains(builder.getTokenType())) builder.advanceLexer();
  }

  public boolean tryParseObjectMemberType() { return tryParseType(); }

  public IElementType getPropertySignatureElementType() { return BasicTypeScriptStubElementTypes.PROPERTY_SIGNATURE; }

  public boolean isIndexSignatureProperty() { return false; }

  public boolean parseIndexSignatureNoMarker(PsiBuilder.Marker marker, boolean checkSemicolon) {
    return parseIndexSignatureNoMarker(marker, builder, (ES6Parser)parser, checkSemicolon, true);
  }

  public void forceCheckForSemicolonOrComma() {
    IElementType t = builder.getTokenType();
    if (t == JSTokenTypes.SEMICOLON || t == JSTokenTypes.COMMA) builder.advanceLexer();
  }

  public IElementType getTupleTypeElementType() { return BasicTypeScriptStubElementTypes.TUPLE_TYPE; }

  public boolean doParseTupleType() { return false; }
}
