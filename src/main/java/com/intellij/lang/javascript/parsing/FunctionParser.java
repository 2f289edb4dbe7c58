package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IElementType;

/**
 * Function parser: declarations, expressions, methods, arrow functions and parameter lists. Only
 * the parameter list is parsed so far; the other steps parse nothing.
 */
public class FunctionParser<T extends JavaScriptParser> extends JavaScriptParserBase<T> {
  public enum Context { SOURCE_ELEMENT, EXPRESSION, PROPERTY }

  /** Whether functions may or must come without a body (declared functions, ambient modules). */
  public enum MethodEmptiness { ALWAYS, POSSIBLY }

  public static final Key<MethodEmptiness> methodsEmptinessKey = Key.create("methodsEmptinessKey");

  public FunctionParser(T parser) { super(parser); }

  /** True for the tokens that open a destructuring pattern. */
  public static boolean willParseDestructuringAssignment(IElementType tokenType) {
    return tokenType == JSTokenTypes.LBRACE || tokenType == JSTokenTypes.LBRACKET;
  }

  public boolean parseFunctionNoMarker(Context context, PsiBuilder.Marker functionMarker) {
    functionMarker.drop();
    return false;
  }

  public void parseFunctionExpression() {
    PsiBuilder.Marker function = builder.mark();
    parseAttributesList();
    parseFunctionNoMarker(Context.EXPRESSION, function);
  }

  public boolean parseFunctionName(boolean allowPropertyNameAsIdentifier, Context context) {
    if (!isParameterName(allowPropertyNameAsIdentifier, builder.getTokenType())) return false;
    builder.advanceLexer();
    return true;
  }

  public boolean hasSupportDecorators() { return false; }

  public boolean tryParseES7Decorators() { return false; }

  public boolean isFunctionDeclarationStart() { return builder.getTokenType() == JSTokenTypes.FUNCTION_KEYWORD; }

  public boolean parseAttributesList() { return false; }

  public boolean parseArrowFunction() {
    PsiBuilder.Marker arrowFunction = builder.mark();
    return parseArrowFunctionWithoutModifiers(arrowFunction);
  }

  public boolean parseArrowFunctionWithoutModifiers(PsiBuilder.Marker arrowFunction) {
    arrowFunction.rollbackTo();
    return false;
  }

  public boolean isValidFirstParameterStart(IElementType next) { return next != null; }

  public boolean allowLastCommaInParameterAndArgumentList() { return false; }

  public boolean supportsColonTypeCast() { return false; }

  /** Parses "(a, b, ...)" into a parameter list node. */
  public boolean parseParameterList(boolean typesOnly) {
    PsiBuilder.Marker list = builder.mark();
    if (!checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen")) {
      list.drop();
      return false;
    }
    boolean first = true;
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RPAR) {
      if (!first) {
        if (!checkMatches(builder, JSTokenTypes.COMMA, "javascript.parser.message.expected.comma.or.rparen")) break;
        if (builder.getTokenType() == JSTokenTypes.RPAR && allowLastCommaInParameterAndArgumentList()) break;
      }
      first = false;
      if (!parseSingleParameter(builder.mark())) break;
    }
    checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    list.done(getParameterListElementType());
    return true;
  }

  public boolean parseSingleParameter(PsiBuilder.Marker parameter) {
    JSParseResult result = doParseSingleParameter();
    if (!result.isAcceptable || result.elementType == null) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.formal.parameter.name"));
      parameter.drop();
      return false;
    }
    parameter.done(result.elementType);
    return true;
  }

  /** Consumes a parameter name with its optional mark and type; the caller closes the node. */
  public JSParseResult doParseSingleParameter() {
    if (builder.getTokenType() == JSTokenTypes.DOT_DOT_DOT) builder.advanceLexer();
    if (!isParameterName(false, builder.getTokenType())) return JSParseResult.UNACCEPTABLE;
    builder.advanceLexer();
    parseParameterOptionalMark();
    parser.getTypeParser().tryParseType();
    return JSParseResult.acceptable(false, getParameterType());
  }

  public void parseParameterOptionalMark() { }

  public boolean isParameterName(boolean allowPropertyNameAsIdentifier, IElementType tokenType) {
    return allowPropertyNameAsIdentifier ? JSKeywordSets.IDENTIFIER_NAMES.contains(tokenType) : isIdentifierToken(tokenType);
  }

  public IElementType getFunctionDeclarationElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_DECLARATION; }

  public IElementType getFunctionExpressionElementType() { return BasicJavaScriptStubElementTypes.FUNCTION_EXPRESSION; }

  public IElementType getParameterListElementType() { return BasicJavaScriptStubElementTypes.PARAMETER_LIST; }

  public IElementType getParameterType() { return BasicJavaScriptStubElementTypes.FORMAL_PARAMETER; }

  public IElementType getAttributeListElementType() { return BasicJavaScriptStubElementTypes.ATTRIBUTE_LIST; }
}
