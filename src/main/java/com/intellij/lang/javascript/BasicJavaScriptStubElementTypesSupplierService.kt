/*
 * Marker subtype of BasicElementTypesSupplierService with no members of its own; its class is
 * handed to the element-type factory.
 */
package com.intellij.lang.javascript

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicJavaScriptStubElementTypesSupplierService: BasicElementTypesSupplierService
