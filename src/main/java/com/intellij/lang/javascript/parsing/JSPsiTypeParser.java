/*
 * Hooks for the type syntax, where only the colon check does real work. tryParseType consumes ":"
 * and then calls parseType, which consumes nothing here, so in plain JavaScript the tokens after
 * the colon are left to the caller.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes;
import com.intellij.psi.tree.IElementType;

/**
 * Type parser: type annotations, type arguments and type parameters. Plain JavaScript has no types,
 * so nothing is parsed here; dialects with types override these steps.
 */
public class JSPsiTypeParser<T extends JavaScriptParser> extends JavaScriptParserBase<T> {
  public JSPsiTypeParser(T parser) { super(parser); }

  /** Parses ": Type" when a colon comes next. */
  public boolean tryParseType() {
    // Returns false and consumes nothing when no colon comes next.
    if (builder.getTokenType() != JSTokenTypes.COLON) return false;
    builder.advanceLexer();
    // The result of parseType is not checked: once the colon is consumed this returns true.
    parseType();
    return true;
  }

  public boolean parseType() { return false; }

  public boolean tryParseTypeArgumentList(boolean revert, boolean allowNewLine, boolean isExpression) { return false; }

  /** True unless a type parameter list is present and broken. */
  public boolean tryParseTypeParameterList() { return true; }

  public boolean parseTypeAliasType() { return false; }

  /**
   * An arrow function's return type goes through the same colon check as any other annotation.
   */
  public boolean tryParseArrowFunctionReturnType() { return tryParseType(); }

  public IElementType getSingleTypeElementType() { return BasicTypeScriptStubElementTypes.SINGLE_TYPE; }
}
