/*
 * Adds nothing to BasicElementTypesSupplierService; it serves as the TypeScript factory's type
 * key.
 */
package com.intellij.lang.typescript

import com.intellij.lang.javascript.BasicElementTypesSupplierService

interface BasicTypeScriptStubElementTypesSupplierService : BasicElementTypesSupplierService
