package com.intellij.lang.javascript.types

/**
 * Used as a stub element type for JSProperty
 */
interface JSPropertyElementType
