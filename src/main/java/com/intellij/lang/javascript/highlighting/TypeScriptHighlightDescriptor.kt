/*
 * Maps four TypeScript highlighting categories to editor text-attribute keys named "TS." plus the
 * constant name, each falling back to a base key when getBaseKey supplies one.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.lang.javascript.JavaScriptCoreBundle
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.util.text.Strings
import org.jetbrains.annotations.PropertyKey

enum class TypeScriptHighlightDescriptor(
  @PropertyKey(resourceBundle = "messages.JavaScriptCoreBundle") private val messageKey: String
) : JSHighlightDescriptor {
  MODULE_NAME("typescript.module.name"),
  ENUM("typescript.enum.name"),
  ENUM_MEMBER("typescript.enum.member.name"),
  TYPE_PARAMETER("typescript.type.parameter");

  fun getOrCreateTextAttributesKey(): TextAttributesKey {
    // The enum's string form is the constant name, so ENUM_MEMBER yields "TS.ENUM_MEMBER".
    val externalName = "TS.$this"
    val baseKey = getBaseKey()
    // Without a base key, the attributes key has no fallback key to inherit default colors from.
    return if (baseKey != null) {
      TextAttributesKey.createTextAttributesKey(externalName, baseKey)
    }
    else {
      TextAttributesKey.createTextAttributesKey(externalName)
    }
  }

  private fun getBaseKey(): TextAttributesKey? {
    return when (this) {
      MODULE_NAME -> DefaultLanguageHighlighterColors.IDENTIFIER
      ENUM -> TypeScriptHighlighter.TS_CLASS
      ENUM_MEMBER -> TypeScriptHighlighter.TS_STATIC_MEMBER_VARIABLE
      TYPE_PARAMETER -> null
    }
  }

  override fun getDebugName(): String {
    // Lower-cases the localized bundle text for this constant's message key.
    return Strings.toLowerCase(JavaScriptCoreBundle.message(messageKey))
  }

  override fun getAttributesKey(highlighter: JSHighlighter): TextAttributesKey {
    // The highlighter may substitute its own mapped key for the TypeScript key.
    return highlighter.getMappedKey(getOrCreateTextAttributesKey())
  }
}
