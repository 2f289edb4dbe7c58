/*
 * Supplies the PSI for JavaScript trees. Every file becomes a JSFileImpl for the language passed
 * in, whatever the dialect, and every composite AST node is wrapped in the generic
 * ASTWrapperPsiElement.
 */
package com.intellij.lang.javascript

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.extapi.psi.PsiFileBase
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.CompositeElement
import com.intellij.psi.tree.IElementType

/**
 * A JavaScript file of any dialect, parsed by the parser definition of its language.
 */
class JSFileImpl(viewProvider: FileViewProvider, language: Language) : PsiFileBase(viewProvider, language)

/**
 * The PSI of the JavaScript tree: files, and plain elements for composites; comment tokens are
 * PsiComment leaves already.
 */
class JavaScriptElementFactory : BasicJavaScriptElementFactory {
  override fun createFile(viewProvider: FileViewProvider, language: Language): PsiFile = JSFileImpl(viewProvider, language)

  /**
   * There are no type-specific PSI classes here, so each composite node gets the same wrapper
   * whatever its element type.
   */
  override fun createElement(node: ASTNode): PsiElement = ASTWrapperPsiElement(node)

  /**
   * Returns null for every element type, so this factory never provides a composite of its own.
   */
  override fun createComposite(type: IElementType): CompositeElement? = null
}
