/*
 * Supplies the provider that BasicElementTypeFactory queries for element types by name.
 */
package com.intellij.lang.javascript

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicElementTypesSupplierService {
  fun get(): BasicElementTypeProvider
}
