/*
 * Walks the PSI tree of a JavaScript file and disables trailing-space stripping over the text
 * range of every string template expression. Spaces at line ends inside template literals are left
 * in place.
 */
package com.intellij.lang.javascript.editing

import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.PsiBasedStripTrailingSpacesFilter
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser

internal class JSStripTrailingSpacesFilter(document: Document) : PsiBasedStripTrailingSpacesFilter(document) {
  override fun process(psiFile: PsiFile) {
    var traverser: SyntaxTraverser<PsiElement> = SyntaxTraverser.psiTraverser(psiFile)
    // The filter keeps only elements of that exact type, and the loop below visits each one the
    // traverser yields.
    traverser = traverser.filterTypes({ it == BasicJavaScriptStubElementTypes.STRING_TEMPLATE_EXPRESSION })
    for (psiElement in traverser) {
      disableRange(psiElement.textRange, false)
    }
  }
}
