/*
 * Keeps async and generator flags in the PsiBuilder's user data, so parsing code can ask which
 * kind of function it is in. saveAndUpdateParsingContext installs new flags and returns the
 * previous ones as an EnumSet. A caller hands that set back to restoreParsingContext to undo the
 * change. An unset async flag reads as IS_TOP_LEVEL_ASYNC, which is true, and an unset generator
 * flag reads as false.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure.JSModifiersParseResult
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import java.util.EnumSet

object JSParsingContextUtil {
  @JvmField
  val ASYNC_METHOD_KEY = Key.create<Boolean>("js.asyncMethod")
  private val IS_GENERATOR_FUNCTION_KEY = Key.create<Boolean>("js.generator.Function")

  @JvmField
  val IS_TOP_LEVEL_ASYNC = true

  @JvmStatic
  fun fillBuilderData(context: PsiElement, builder: PsiBuilder) {
    val serviceClass = JSParsingContextService::class.java
    // A missing service raises a RuntimeException whose message names the class, its class loader
    // and the current client.
    val service = ApplicationManager.getApplication().getService(serviceClass)
                  ?: throw RuntimeException("Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})")
    service.fillBuilderData(context, builder)
  }

  @JvmStatic
  fun isAsyncContext(builder: PsiBuilder): Boolean {
    return builder.getUserData(ASYNC_METHOD_KEY) ?: IS_TOP_LEVEL_ASYNC
  }

  @JvmStatic
  fun isGeneratorContext(builder: PsiBuilder): Boolean {
    return builder.getUserData(IS_GENERATOR_FUNCTION_KEY) ?: false
  }

  @JvmStatic
  fun setIsGenerator(isGenerator: Boolean, builder: PsiBuilder) {
    builder.putUserData(IS_GENERATOR_FUNCTION_KEY, isGenerator)
  }

  @JvmStatic
  fun saveAndUpdateParsingContext(newContext: EnumSet<JSModifiersParseResult>, builder: PsiBuilder): EnumSet<JSModifiersParseResult> {
    // Both old flags are read before restoreParsingContext overwrites them. On a builder with no
    // flags set, this returns {ASYNC_FOUND}, because the async flag defaults to true.
    val wasGeneratorContext = isGeneratorContext(builder)
    val wasAsyncContext = isAsyncContext(builder)
    restoreParsingContext(newContext, builder)
    return when {
      wasGeneratorContext -> if (wasAsyncContext)
        EnumSet.of(JSModifiersParseResult.MULT_FOUND, JSModifiersParseResult.ASYNC_FOUND)
      else
        EnumSet.of(JSModifiersParseResult.MULT_FOUND)
      wasAsyncContext -> EnumSet.of(JSModifiersParseResult.ASYNC_FOUND)
      else -> EnumSet.noneOf(JSModifiersParseResult::class.java)
    }
  }

  @JvmStatic
  fun restoreParsingContext(savedContext: EnumSet<JSModifiersParseResult>, builder: PsiBuilder) {
    setIsGenerator(savedContext.contains(JSModifiersParseResult.MULT_FOUND), builder)
    // When ASYNC_FOUND is absent, false is written explicitly, which overrides the top-level
    // default of true.
    builder.putUserData(ASYNC_METHOD_KEY, savedContext.contains(JSModifiersParseResult.ASYNC_FOUND))
  }
}
