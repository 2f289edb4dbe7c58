/*
 * Marks the application service that supplies element types for JSDoc.
 */
package com.intellij.lang.javascript

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicJSDocElementTypesSupplierService : BasicElementTypesSupplierService
