/*
 * Holds Flow element types as static fields, each resolved by name through a factory bound to
 * BasicFlowJSStubElementTypesSupplierService. @JvmField makes them plain static fields when used
 * from Java.
 */
package com.intellij.lang.javascript.flow

import com.intellij.lang.javascript.BasicElementTypeFactory
import com.intellij.openapi.progress.Cancellation
import com.intellij.psi.tree.IElementType

import kotlin.jvm.JvmField

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object BasicFlowJSStubElementTypes {

  /**
   * The factory looks up each type by a name string, and every string here matches its field name,
   * for example "MAYBE_TYPE".
   */
  private val factory: BasicElementTypeFactory<BasicFlowJSStubElementTypesSupplierService> = BasicElementTypeFactory(BasicFlowJSStubElementTypesSupplierService::class)

  /**
   * Only this first lookup runs inside a non-cancellable section. If an exception escaped an
   * object's initializer, the JVM would not retry class initialization, and the object would stay
   * unusable.
   */
  @JvmField
  val TYPE_CAST: IElementType = Cancellation.forceNonCancellableSectionInClassInitializer { factory.getElementType("TYPE_CAST")}
  @JvmField
  val MAYBE_TYPE: IElementType = factory.getElementType("MAYBE_TYPE")
  @JvmField
  val FLOW_FUNCTION_SIGNATURE: IElementType = factory.getElementType("FLOW_FUNCTION_SIGNATURE")
  @JvmField
  val FLOW_FUNCTION_TYPE: IElementType = factory.getElementType("FLOW_FUNCTION_TYPE")
  @JvmField
  val FLOW_JS_FUNCTION: IElementType = factory.getElementType("FLOW_JS_FUNCTION")

  @JvmField
  val FLOW_JS_FUNCTION_EXPRESSION: IElementType = factory.getElementType("FLOW_JS_FUNCTION_EXPRESSION")

  @JvmField
  val FLOW_JS_CLASS: IElementType = factory.getElementType("FLOW_JS_CLASS")

  @JvmField
  val FLOW_JS_CLASS_EXPRESSION: IElementType = factory.getElementType("FLOW_JS_CLASS_EXPRESSION")
  @JvmField
  val FLOW_MODULE: IElementType = factory.getElementType("FLOW_MODULE")

  @JvmField
  val DECLARE_EXPORT_DECLARATION: IElementType = factory.getElementType("DECLARE_EXPORT_DECLARATION")
}
