/*
 * Resolves element types by name through the provider of an application service of the given
 * class, and throws an error for names the provider does not know.
 */
package com.intellij.lang.javascript

import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.tree.IElementType
import org.jetbrains.annotations.ApiStatus
import kotlin.reflect.KClass

@ApiStatus.Internal
class BasicElementTypeFactory<T : BasicElementTypesSupplierService>(private val serviceClass: KClass<T>) {
  /**
   * The service is looked up on the first getElementType call, and its provider is then reused for
   * every later lookup.
   */
  private val elementTypeProvider by lazy {
    ApplicationManager.getApplication().getService(serviceClass.java).get()
  }

  fun getElementType(name: String): IElementType {
    return elementTypeProvider.get(name) ?: error("Unknown element type: $name")
  }
}
