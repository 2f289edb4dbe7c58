/*
 * Exposes the ActionScript element types as JVM static fields, each looked up by name from one
 * factory built for the ActionScript supplier service interface. Object properties initialize in
 * declaration order, so the factory exists before any lookup.
 */
package com.intellij.lang.actionscript

import com.intellij.lang.javascript.BasicElementTypeFactory
import com.intellij.openapi.progress.Cancellation
import com.intellij.psi.tree.IElementType

import kotlin.jvm.JvmField

import org.jetbrains.annotations.ApiStatus

/**
 * ActionScript element types, obtained through [BasicActionScriptStubElementTypesSupplierService].
 */
@ApiStatus.Internal
object BasicActionScriptStubElementTypes {

  private val factory = BasicElementTypeFactory(BasicActionScriptStubElementTypesSupplierService::class)

  /**
   * Only this first lookup is wrapped in a non-cancellable section for class initialization;
   * because it runs first, the section covers the start of the factory's work before every lookup
   * below.
   */
  @JvmField val ACTIONSCRIPT_VARIABLE: IElementType = Cancellation.forceNonCancellableSectionInClassInitializer {
    factory.getElementType("ACTIONSCRIPT_VARIABLE")
  }
  @JvmField val ACTIONSCRIPT_FUNCTION: IElementType = factory.getElementType("ACTIONSCRIPT_FUNCTION")
  @JvmField val ACTIONSCRIPT_FUNCTION_EXPRESSION: IElementType = factory.getElementType("ACTIONSCRIPT_FUNCTION_EXPRESSION")
  @JvmField val USE_NAMESPACE_DIRECTIVE: IElementType = factory.getElementType("USE_NAMESPACE_DIRECTIVE")
  @JvmField val INCLUDE_DIRECTIVE: IElementType = factory.getElementType("INCLUDE_DIRECTIVE")
  @JvmField val NAMESPACE_DECLARATION: IElementType = factory.getElementType("NAMESPACE_DECLARATION")
  @JvmField val ACTIONSCRIPT_PARAMETER: IElementType = factory.getElementType("ACTIONSCRIPT_PARAMETER")
  @JvmField val ACTIONSCRIPT_ATTRIBUTE_LIST: IElementType = factory.getElementType("ACTIONSCRIPT_ATTRIBUTE_LIST")
  @JvmField val ACTIONSCRIPT_CLASS: IElementType = factory.getElementType("ACTIONSCRIPT_CLASS")

}
