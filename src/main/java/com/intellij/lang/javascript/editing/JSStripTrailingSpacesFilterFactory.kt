/*
 * Creates the template-aware strip filter for each document and decides which languages it covers.
 */
package com.intellij.lang.javascript.editing

import com.intellij.lang.Language
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.PsiBasedStripTrailingSpacesFilter

class JSStripTrailingSpacesFilterFactory : PsiBasedStripTrailingSpacesFilter.Factory() {
  override fun createFilter(document: Document): PsiBasedStripTrailingSpacesFilter {
    return JSStripTrailingSpacesFilter(document)
  }

  override fun isApplicableTo(language: Language): Boolean {
    // Unlike JSLineIndentProvider, this does not exclude ECMA4 dialects; any language derived from
    // JavaScript gets the filter.
    return language.isKindOf(JavascriptLanguage.INSTANCE)
  }
}
