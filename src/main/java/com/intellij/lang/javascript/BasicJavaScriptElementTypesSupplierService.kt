/*
 * Marks the application service that supplies element types for JavaScript.
 */
package com.intellij.lang.javascript

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicJavaScriptElementTypesSupplierService : BasicElementTypesSupplierService
