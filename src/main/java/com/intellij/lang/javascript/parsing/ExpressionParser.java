package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import java.util.EnumSet;

/**
 * Expression parser. The entry point is parseAssignmentExpression; the grammar behind it is not
 * written yet, so every step parses nothing and reports false.
 */
public class ExpressionParser<T extends JavaScriptParser> extends JavaScriptParserBase<T> {
  public static final Logger LOG = Logger.getInstance(ExpressionParser.class);
  /** While TRUE, no token is remapped (set during speculative parses such as arrow return types). */
  public static final Key<Boolean> PROHIBIT_TOKEN_REMAPPING = Key.create("js.parser.prohibit.token.remapping");
  /** Element type that names declared in a destructuring pattern get (variable, parameter, ...). */
  public static final Key<IElementType> DESTRUCTURING_VAR_TYPE = Key.create("js.parser.destructuring.var.type");

  public enum ParseLeftHandSideExpressionOptions { IS_IN_EXTENDS_OR_IMPLEMENTS_LIST }

  public ExpressionParser(T parser) { super(parser); }

  public boolean parseExpressionOptional(boolean allowIn) { return parseAssignmentExpression(allowIn); }

  public boolean parseAssignmentExpression(boolean allowIn) { return parseUnaryExpression(); }

  public int getCurrentBinarySignPriority(boolean allowIn, boolean advance) { return -1; }

  public boolean parseUnaryExpression() { return parsePostfixExpression(); }

  public boolean parsePostfixExpression() {
    return parseLeftHandSideExpression(EnumSet.noneOf(ParseLeftHandSideExpressionOptions.class));
  }

  public boolean parseLeftHandSideExpression(EnumSet<ParseLeftHandSideExpressionOptions> options) {
    if (builder.getTokenType() == JSTokenTypes.NEW_KEYWORD) return parseNewExpression();
    return parsePrimaryExpression();
  }

  public boolean parseNewExpression() { return false; }

  public boolean parsePrimaryExpression() { return false; }

  public void parseParenthesizedExpression() { }

  public boolean parseDialectSpecificMemberExpressionPart(Ref<PsiBuilder.Marker> markerRef, boolean isInExtendsOrImplementsList) {
    return false;
  }

  public IElementType getSafeAccessOperator() { return JSTokenTypes.DOT; }

  public boolean isReferenceQualifierSeparator(IElementType tokenType) { return tokenType == JSTokenTypes.DOT; }

  public boolean parseArgument() { return parseAssignmentExpression(true); }

  public boolean parseArrayElement() { return parseAssignmentExpression(true); }

  public boolean isPropertyStart(IElementType elementType) { return isPropertyNameStart(elementType); }

  public boolean isPropertyNameStart(IElementType elementType) {
    return JSKeywordSets.PROPERTY_NAMES.contains(elementType) || elementType == JSTokenTypes.LBRACKET;
  }

  /** Consumes the property name: a name token, or a computed name in brackets. */
  public void parsePropertyName() {
    if (builder.getTokenType() == JSTokenTypes.LBRACKET) {
      builder.advanceLexer();
      parseAssignmentExpression(true);
      checkMatches(builder, JSTokenTypes.RBRACKET, "javascript.parser.message.expected.rbracket");
    }
    else if (isPropertyNameStart(builder.getTokenType())) builder.advanceLexer();
  }

  public boolean parsePropertyNoMarker(PsiBuilder.Marker property) {
    property.drop();
    return false;
  }

  public boolean isFunctionPropertyStart(PsiBuilder builder) { return false; }

  public IElementType getFunctionPropertyElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_PROPERTY; }

  public void parseDestructuringProperty() { }

  public void parseDestructuringArrayElement() { }

  /** Parses an object or array pattern at the current marker and returns the type to close it with. */
  public IElementType parseDestructuringElementNoMarker(boolean parseType, boolean isDeclaration) {
    return BasicJavaScriptStubElementTypes.DESTRUCTURING_ELEMENT;
  }
}
