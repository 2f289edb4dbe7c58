/*
 * Resolves localized messages by key from the messages.JavaScriptCoreBundle resource bundle,
 * formatting them with the given params.
 */
package com.intellij.lang.javascript

import com.intellij.DynamicBundle

import java.util.function.Supplier

import org.jetbrains.annotations.PropertyKey

object JavaScriptCoreBundle {
    const val BUNDLE = "messages.JavaScriptCoreBundle"

    private val dynamicBundle = DynamicBundle(JavaScriptCoreBundle::class.java, BUNDLE)

    @JvmStatic
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = dynamicBundle.getMessage(key, *params)

    /**
     * Returns a Supplier that looks the message up only when it is called, not at once.
     */
    @JvmStatic
    fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): Supplier<String> = dynamicBundle.getLazyMessage(key, *params)
}
