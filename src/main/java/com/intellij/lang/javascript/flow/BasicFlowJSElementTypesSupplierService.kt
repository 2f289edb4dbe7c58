/*
 * Declares no members; FlowJSElementTypes passes this class to its element type factory.
 */
package com.intellij.lang.javascript.flow

import com.intellij.lang.javascript.BasicElementTypesSupplierService

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicFlowJSElementTypesSupplierService : BasicElementTypesSupplierService
