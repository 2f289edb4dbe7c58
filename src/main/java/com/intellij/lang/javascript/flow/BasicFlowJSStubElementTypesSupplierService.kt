/*
 * Declares no members; BasicFlowJSStubElementTypes passes this class to its element type factory.
 */
package com.intellij.lang.javascript.flow

import com.intellij.lang.javascript.BasicElementTypesSupplierService

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicFlowJSStubElementTypesSupplierService : BasicElementTypesSupplierService {
}
