/*
 * Experimental marker interface for JavaScript whitespace token types.
 */
package com.intellij.lang.javascript.types

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
interface JSWhiteSpaceTokenType
