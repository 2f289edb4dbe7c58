/*
 * Supplies the lexer, parser and file node type for plain TypeScript. The lexer uses the
 * TypeScript dialect's option holder and the parser is a TypeScriptParser given only the builder.
 * The class is open, so subclasses may override any of these factories.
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

open class TypeScriptParserDefinition : JavascriptParserDefinition() {
  override fun createLexer(project: Project?): Lexer = JSFlexAdapter(TypeScriptLanguageDialect.getOptionHolder())

  override fun getFileNodeType(): IFileElementType = TS_FILE

  override fun createJSParser(builder: PsiBuilder): JavaScriptParser = TypeScriptParser(builder)

  companion object {
    // Created lazily on first access, like the TSX file type.
    val TS_FILE: IFileElementType by lazy { BasicJavaScriptFileElementTypeFactory.create(JavaScriptSupportLoader.TYPESCRIPT) }
  }
}
