/*
 * Tells the platform how to lex and parse JavaScript files and how to build their tree and PSI
 * elements. The lexer is always JSX-enabled, and parsing runs a JSX parser over the ES6 dialect.
 * File, element and composite creation all pass to one application-level element factory service,
 * found on first use.
 */
package com.intellij.lang.javascript

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.ASTFactory
import com.intellij.lang.ASTNode
import com.intellij.lang.LanguageUtil
import com.intellij.lang.ParserDefinition
import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiParser
import com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXParser
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.lexer.Lexer
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.CompositeElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.IFileElementType
import com.intellij.psi.tree.TokenSet

open class JavascriptParserDefinition : ASTFactory(), ParserDefinition {

  /**
   * Resolved only on first use, so the service must be registered before any file or element is
   * created. A missing service raises an error naming the class, its class loader and the current
   * client.
   */
  private val elementFactory by lazy {
    BasicJavaScriptElementFactory::class.java.let { c ->
      ApplicationManager.getApplication().getService(c)
      ?: throw RuntimeException("Cannot find service ${c.name} (classloader=${c.classLoader}, client=${ClientId.currentOrNull})")
    }
  }

  /**
   * Ignores the project, so every project gets the same JSX-aware lexer.
   */
  override fun createLexer(project: Project?): Lexer {
    return JSFlexAdapter(DialectOptionHolder.JS_WITH_JSX)
  }

  override fun getFileNodeType(): IFileElementType {
    return JSFileElementTypes.FILE
  }

  override fun getWhitespaceTokens(): TokenSet {
    return JSTokenTypes.PARSER_WHITE_SPACE_TOKENS
  }

  override fun getCommentTokens(): TokenSet {
    return JSTokenTypes.COMMENTS
  }

  override fun getStringLiteralElements(): TokenSet {
    return JSTokenTypes.STRING_LITERALS
  }

  override fun createParser(project: Project?): PsiParser {
    return PsiParser { root: IElementType, builder: PsiBuilder ->
      createJSParser(builder).parseJS(root)
      // Returns the finished root node once parseJS has consumed the builder's tokens under the
      // given root type.
      builder.treeBuilt
    }
  }

  /**
   * Open so subclasses can swap in a parser for another dialect while keeping the rest of this
   * definition.
   */
  open fun createJSParser(builder: PsiBuilder): JavaScriptParser {
    return JSXParser(JavaScriptSupportLoader.ECMA_SCRIPT_6, builder)
  }

  override fun createFile(viewProvider: FileViewProvider): PsiFile {
    // Takes the language from the file node type, which is JSFileElementTypes.FILE unless
    // getFileNodeType is overridden.
    return elementFactory.createFile(viewProvider, fileNodeType.language)
  }

  /**
   * Whitespace, a backquote or an XML left brace on the left always allows joining. Otherwise a
   * fresh lexer tests whether gluing the two tokens would lex them differently.
   */
  override fun spaceExistenceTypeBetweenTokens(left: ASTNode, right: ASTNode): ParserDefinition.SpaceRequirements {
    if (left is PsiWhiteSpace) return ParserDefinition.SpaceRequirements.MAY
    if (left.elementType === JSTokenTypes.BACKQUOTE) return ParserDefinition.SpaceRequirements.MAY
    if (left.elementType === JSTokenTypes.XML_LBRACE) return ParserDefinition.SpaceRequirements.MAY
    return LanguageUtil.canStickTokensTogetherByLexer(left, right, createLexer(left.psi.project))
  }

  override fun createElement(node: ASTNode): PsiElement {
    return elementFactory.createElement(node)
  }

  override fun createComposite(type: IElementType): CompositeElement? {
    return elementFactory.createComposite(type)
  }

}
