/*
 * Defines a JavaScript dialect as a platform Language that carries a DialectOptionHolder. Every
 * secondary constructor passes its values on to the primary one, which supplies a base language,
 * which may be null, and a mime-type array. isAtLeast climbs the base-language chain one dialect
 * at a time, so a dialect built on another dialect is also at least every dialect further down
 * that chain.
 */
package com.intellij.lang.javascript

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.LanguageFileType

/**
 * A JavaScript dialect: a language with the option holder that decides its lexer and features.
 * Without an explicit base language a dialect is based on plain JavaScript.
 */
open class JSLanguageDialect(id: String, @get:JvmName("optionHolder") val optionHolder: DialectOptionHolder,
                             baseLanguage: Language?, mimeTypes: Array<String>) : Language(baseLanguage, id, *mimeTypes) {
  /**
   * This vararg form is the only constructor that fills in a base language, always plain
   * JavaScript; the spread builds a new array for the primary constructor.
   */
  constructor(id: String, optionHolder: DialectOptionHolder, vararg mimeTypes: String)
    : this(id, optionHolder, JavascriptLanguage, arrayOf(*mimeTypes))

  constructor(id: String, optionHolder: DialectOptionHolder, baseLanguage: Language?) : this(id, optionHolder, baseLanguage, emptyArray())

  /**
   * This form requires at least one mime type, and arrayOf puts the required one first, so three
   * arguments become a three-element array in the order given.
   */
  constructor(id: String, optionHolder: DialectOptionHolder, baseLanguage: Language?, mimeType: String, vararg mimeTypes: String)
    : this(id, optionHolder, baseLanguage, arrayOf(mimeType, *mimeTypes))

  /**
   * The property getter is renamed to optionHolder() on the JVM, so this function also provides
   * the conventional getOptionHolder() name.
   */
  fun getOptionHolder(): DialectOptionHolder = optionHolder

  /**
   * The dialect itself, for callers that address the dialect objects through INSTANCE.
   */
  val INSTANCE: JSLanguageDialect get() = this

  /**
   * A dialect is at least itself and every dialect its base language is at least.
   */
  open fun isAtLeast(other: JSLanguageDialect): Boolean = other === this || (baseLanguage as? JSLanguageDialect)?.isAtLeast(other) == true

  /**
   * A dialect reports no file type of its own.
   */
  override fun getAssociatedFileType(): LanguageFileType? = null
}
