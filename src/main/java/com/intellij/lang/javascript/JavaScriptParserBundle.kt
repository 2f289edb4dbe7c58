/*
 * Exposes localized strings from the messages.JavaScriptParserBundle resource bundle through one
 * shared DynamicBundle, either formatted right away or as a Supplier that resolves the text when
 * asked.
 */
package com.intellij.lang.javascript

import com.intellij.DynamicBundle
import java.util.function.Supplier
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

object JavaScriptParserBundle {
  @NonNls
  const val BUNDLE: String = "messages.JavaScriptParserBundle"

  /**
   * Loaded through this object's class, so the bundle file is looked up with this module's class
   * loader.
   */
  private val bundle = DynamicBundle(JavaScriptParserBundle::class.java, BUNDLE)

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String {
    return bundle.getMessage(key, *params)
  }

  /**
   * Unlike message, the returned Supplier looks up and formats the text on each get, not at call
   * time.
   */
  @Suppress("unused")
  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): Supplier<@Nls String> {
    return bundle.getLazyMessage(key, *params)
  }
}
