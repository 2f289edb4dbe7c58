/*
 * Supplies the lexer, parser and file node type for the TypeScript JSX dialect. The lexer gets the
 * TSX dialect's option holder and the parser is a TypeScriptParser built for TYPESCRIPT_JSX, so
 * tokenizing and parsing use the same dialect.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.BasicJavaScriptFileElementTypeFactory
import com.intellij.lang.javascript.JSFlexAdapter
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptParserDefinition
import com.intellij.lang.javascript.ecmascript6.parsing.TypeScriptParser
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.IFileElementType

class TypeScriptJSXParserDefinition : JavascriptParserDefinition() {
  override fun createLexer(project: Project?): Lexer = JSFlexAdapter(TypeScriptJSXLanguageDialect.getOptionHolder())

  override fun getFileNodeType(): IFileElementType = TSX_FILE

  override fun createJSParser(builder: PsiBuilder): JavaScriptParser = TypeScriptParser(JavaScriptSupportLoader.TYPESCRIPT_JSX, builder)

  companion object {
    // Lazy, so the factory call runs on first access instead of when the class loads.
    val TSX_FILE: IFileElementType by lazy { BasicJavaScriptFileElementTypeFactory.create(JavaScriptSupportLoader.TYPESCRIPT_JSX) }
  }
}
