/*
 * Parser definition for Flow JS files, replacing the file node type, lexer and parser of the
 * JavaScript definition with Flow-specific ones.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.BasicJavaScriptFileElementTypeFactory
import com.intellij.lang.javascript.JSFlexAdapter
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptParserDefinition
import com.intellij.lang.javascript.flow.psi.FlowJSParser
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.IFileElementType

class FlowJSParserDefinition : JavascriptParserDefinition() {
    companion object {
        /**
         * Created lazily on first use and shared by every instance.
         */
        val FLOW_FILE by lazy {
            BasicJavaScriptFileElementTypeFactory.create(JavaScriptSupportLoader.FLOW_JS)
        }
    }

    override fun getFileNodeType(): IFileElementType = FLOW_FILE

    /**
     * The lexer is configured by the Flow dialect's option holder, and the project argument is not
     * used.
     */
    override fun createLexer(project: Project?): Lexer = JSFlexAdapter(FlowJSLanguageDialect.optionHolder)

    override fun createJSParser(builder: PsiBuilder): JavaScriptParser = FlowJSParser(builder)
}
