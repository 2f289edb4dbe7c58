/*
 * Contract for a service that fills a PsiBuilder with data drawn from a context element.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.psi.PsiElement

interface JSParsingContextService {
  fun fillBuilderData(context: PsiElement, builder: PsiBuilder)
}
