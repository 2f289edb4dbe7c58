/*
 * Exposes ExpressionParser's isFunctionPropertyStart as a plain PsiBuilder-to-Boolean function
 * through delegation.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.PsiBuilder

internal class FunctionPropertyStartChecker(
  private val parser: ExpressionParser<*>
) : (PsiBuilder) -> Boolean by parser::isFunctionPropertyStart
