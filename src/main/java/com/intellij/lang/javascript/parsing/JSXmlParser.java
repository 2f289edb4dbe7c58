package com.intellij.lang.javascript.parsing;

/**
 * Parser of XML literals embedded in script code, as handed out by JavaScriptParser.getXmlParser().
 */
public interface JSXmlParser {
  /** Parses the literal that starts at the current "<" (a tag or a fragment). */
  void parseXmlLiteral();
}
