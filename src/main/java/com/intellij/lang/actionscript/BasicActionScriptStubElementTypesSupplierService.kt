/*
 * Marker interface typing the ActionScript element-type supplier service; it adds no members to
 * the base supplier interface.
 */
package com.intellij.lang.actionscript

import com.intellij.lang.javascript.BasicElementTypesSupplierService

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface BasicActionScriptStubElementTypesSupplierService : BasicElementTypesSupplierService
