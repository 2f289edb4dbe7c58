/*
 * Defines the selectable JavaScript language levels, each pairing a dialect with localized label
 * and description texts. For isAtLeast the levels form a chain FLOW, ES6, ES5. The companion maps
 * stored ids, including retired ones, and dialects back to levels, and it falls back to ES6 as the
 * default.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JavaScriptCoreBundle
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import java.util.function.Supplier
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.PropertyKey

enum class JSLanguageLevel(
  val dialect: JSLanguageDialect,
  @PropertyKey(resourceBundle = "messages.JavaScriptCoreBundle")
  resourceId: String,
  @PropertyKey(resourceBundle = "messages.JavaScriptCoreBundle")
  descriptionId: String?,
) {
    ES5(JavascriptLanguage, "js.language.version.combo.es5", null),
    ES6(JavaScriptSupportLoader.ECMA_SCRIPT_6, "js.language.version.combo.es6", "js.language.version.combo.es6.description"),
    FLOW(JavaScriptSupportLoader.FLOW_JS, "js.language.version.combo.flow", "js.language.version.combo.flow.description");

    private val labelPointer = JavaScriptCoreBundle.messagePointer(resourceId)
    /**
     * ES5 has no description id, so its description is the empty string.
     */
    private val descriptionPointer = if (descriptionId != null) JavaScriptCoreBundle.messagePointer(descriptionId) else Supplier { "" }

    override fun toString(): String = labelPointer.get()
    fun getDescription(): String = descriptionPointer.get()
    /**
     * Because toString is overridden with the label, the constant name comes from the enum's own
     * toString; this is the id that ofId matches.
     */
    fun getId(): String = super.toString()

    /**
     * Walks down the chain: FLOW.isAtLeast(ES5) calls ES6.isAtLeast(ES5), which calls
     * ES5.isAtLeast(ES5) and returns true, while ES5.isAtLeast(ES6) is false.
     */
    fun isAtLeast(level: JSLanguageLevel): Boolean =
        when {
            level === this -> true
            else -> when (this) {
                ES5 -> false
                ES6 -> ES5.isAtLeast(level)
                FLOW -> ES6.isAtLeast(level)
            }
        }

    val isES6Compatible: Boolean
        get() = isAtLeast(ES6)

    val isXmlEnabled: Boolean
        get() = dialect.optionHolder.hasFeature(JSLanguageFeature.E4X)

    companion object {
        // Level ids that are no longer offered, mapped to the level used in their place
        @JvmField
        val OBSOLETE_LEVELS: Map<String, JSLanguageLevel> = mapOf(
          "JS_1_5" to ES5,
          "JS_1_6" to ES6,
          "JS_1_7" to ES6,
          "JS_1_8" to ES6,
          "JS_1_8_5" to ES6,
          "E4X" to ES6,
          "JSX" to ES6,
          "NASHORN" to ES6,
        )

        @JvmField
        val DEFAULT: JSLanguageLevel = ES6

        @JvmStatic
        fun ofDialect(dialect: JSLanguageDialect?): JSLanguageLevel? = JSLanguageLevel.entries.firstOrNull { it.dialect === dialect }

        @JvmStatic
        fun ofId(id: String?): JSLanguageLevel =
            if (id == null) DEFAULT
            else JSLanguageLevel.entries.firstOrNull { it.getId() == id } ?: JSLanguageLevel.Companion.OBSOLETE_LEVELS.getOrDefault(id, DEFAULT)

        @JvmStatic
        val visibleLevels: List<JSLanguageLevel>
            get() = JSLanguageLevel.entries

        @JvmStatic
        val levelForJSX: JSLanguageLevel
            get() = ES6
    }
}
