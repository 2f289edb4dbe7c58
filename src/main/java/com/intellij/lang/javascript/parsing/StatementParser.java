package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.tree.IElementType;

/**
 * Statement parser. The statement grammar is not written yet: a statement is a single token, and
 * the other steps parse nothing.
 */
public class StatementParser<T extends JavaScriptParser> extends JavaScriptParserBase<T> {
  public static final Logger LOG = Logger.getInstance(StatementParser.class);
  private boolean myExportDefault;

  public StatementParser(T parser) { super(parser); }

  /** True while the body of an "export default" is parsed. */
  public boolean isExportDefault() { return myExportDefault; }

  public void parseStatement() {
    if (!builder.eof()) builder.advanceLexer();
  }

  public boolean parseDialectSpecificSourceElements(PsiBuilder.Marker marker) { return false; }

  public boolean isPossibleStartStatementModifier(IElementType token) { return JSTokenTypes.MODIFIERS.contains(token); }

  public PsiBuilder.Marker startAttributeListOwner() {
    PsiBuilder.Marker owner = builder.mark();
    parser.getFunctionParser().parseAttributesList();
    return owner;
  }

  public void parseBlock() { parseBlockAndAttachStatementsDirectly(); }

  public void parseBlockAndAttachStatementsDirectly() {
    if (!checkMatches(builder, JSTokenTypes.LBRACE, "javascript.parser.message.expected.lbrace")) return;
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
      int offset = builder.getCurrentOffset();
      parseStatement();
      if (builder.getCurrentOffset() == offset) builder.advanceLexer();
    }
    checkMatches(builder, JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace");
  }

  public void parseFunctionBody() { parseBlock(); }

  public void parseEmptyStatement() { checkForSemicolon(); }

  public boolean checkForSemicolon() {
    if (builder.getTokenType() != JSTokenTypes.SEMICOLON) return false;
    builder.advanceLexer();
    return true;
  }

  public void forceCheckForSemicolon() {
    if (!checkForSemicolon()) builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.semicolon"));
  }

  public boolean checkIdentifier() {
    if (isIdentifierToken(builder.getTokenType())) {
      builder.advanceLexer();
      return true;
    }
    builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
    return false;
  }

  public void parseVariableInitializer(boolean allowIn) {
    builder.advanceLexer();
    parser.getExpressionParser().parseAssignmentExpression(allowIn);
  }

  public boolean parseVarName(PsiBuilder.Marker variable) { return checkIdentifier(); }

  public IElementType getVariableElementType() { return BasicJavaScriptStubElementTypes.VARIABLE; }

  public IElementType getClassElementType() { return BasicJavaScriptStubElementTypes.CLASS; }

  public IElementType getClassExpressionElementType() { return BasicJavaScriptStubElementTypes.CLASS_EXPRESSION; }

  public void parseClassNoMarker(PsiBuilder.Marker clazz, boolean isDeclaration, boolean mayOmitName) {
    clazz.drop();
  }

  public void parseInterfaceNoMarker(PsiBuilder.Marker clazz) { clazz.drop(); }

  public void parseClassMember() { builder.advanceLexer(); }

  public boolean isPossibleClassName(IElementType firstElement, boolean mayOmitName) { return isIdentifierToken(firstElement); }

  public boolean canProceedClassParsing(IElementType elementType) {
    return elementType == JSTokenTypes.LBRACE || elementType == JSTokenTypes.EXTENDS_KEYWORD;
  }

  public void parseReferenceList(IElementType type) {
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    while (parseReferenceListMember() && builder.getTokenType() == JSTokenTypes.COMMA) builder.advanceLexer();
    list.done(type);
  }

  public boolean parseReferenceListMember() { return false; }

  public boolean parseForLoopHeader() {
    builder.advanceLexer();
    return parseForLoopHeaderCondition();
  }

  public boolean parseForLoopHeaderCondition() { return false; }

  protected void parseES6DecoratorDeclaration(PsiBuilder.Marker decoratorMark) { decoratorMark.drop(); }

  public boolean shouldParseTypeExports(IElementType type) { return false; }

  public boolean shouldParseTypeImports(IElementType type) { return false; }

  public void parseES6ImportStatement() { }

  public boolean tryParseES6ExportStatement() { return false; }

  public void parseES6ExportDefaultAssignmentBody() { }

  public boolean isExportDefaultBinding() { return false; }

  public boolean parseES6ImportOrExportSpecifier(boolean isImport, PsiBuilder.Marker marker, boolean stopOnFirstError) {
    marker.drop();
    return false;
  }
}
