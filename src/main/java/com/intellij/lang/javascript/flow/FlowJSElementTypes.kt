/*
 * Holds two Flow element types, resolved by name through a factory bound to
 * BasicFlowJSElementTypesSupplierService. Unlike BasicFlowJSStubElementTypes, it carries no
 * internal API marker.
 */
package com.intellij.lang.javascript.flow

import com.intellij.lang.javascript.BasicElementTypeFactory
import com.intellij.openapi.progress.Cancellation
import com.intellij.psi.tree.IElementType

import kotlin.jvm.JvmField

object FlowJSElementTypes {

  private val factory: BasicElementTypeFactory<BasicFlowJSElementTypesSupplierService> = BasicElementTypeFactory(BasicFlowJSElementTypesSupplierService::class)

  /**
   * As in the stub holder, only the first lookup is wrapped in a non-cancellable section.
   */
  @JvmField
  val OBJECT_TYPE_SPREAD: IElementType = Cancellation.forceNonCancellableSectionInClassInitializer { factory.getElementType("OBJECT_TYPE_SPREAD") }


  @JvmField
  val TYPE_PREDICATE: IElementType = factory.getElementType("TYPE_PREDICATE")
}
