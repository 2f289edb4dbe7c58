/*
 * Builds JavaScript PSI: files from a view provider and a language, PSI elements that wrap AST
 * nodes, and composite AST nodes for an element type. createComposite may return null instead of a
 * node.
 */
package com.intellij.lang.javascript

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.CompositeElement
import com.intellij.psi.tree.IElementType
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicJavaScriptElementFactory {
  fun createFile(viewProvider: FileViewProvider, language: Language): PsiFile
  fun createElement(node: ASTNode): PsiElement
  fun createComposite(type: IElementType): CompositeElement?
}
