/*
 * Describes one JavaScript-family dialect by deriving boolean flags from its name string, a lazily
 * built set of language features, and a lexer constructor found by reflection. The constructor
 * arguments and the name feed the flag fields. defineFeatures reads those flags on the first
 * hasFeature call, and createLexer resolves and instantiates the dialect's lexer class on first
 * use. The companion holds the shared dialect instances, and isJavaScript compares against two of
 * them.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.dialects.JSLanguageFeature

import java.io.Reader
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.EnumSet

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

open class DialectOptionHolder @JvmOverloads constructor(
    private val name: String,
    @JvmField val isTypeScript: Boolean = false,
    isECMA6: Boolean = false,
) {
    @JvmField
    val isECMA4 = name == "ECMA_4"
    @JvmField
    val isFlow = name == "FLOW"
    @JvmField
    val isTSX = name == "TSX"
    @JvmField
    val isQML = name == "QmlLang"
    /**
     * Reads isFlow and isTSX, so it must stay below them: property initializers run in declaration
     * order, and a flag read before its own initializer is still false.
     */
    private val hasE4X = name == "E4X" || name == "JSX" || isFlow || isTSX
    /**
     * The constructor argument only adds to the name checks, and FLOW and QmlLang also count as
     * ECMA 6; TS gets false here because isTypeScript does not feed this flag.
     */
    @JvmField
    val isECMA6: Boolean = isECMA6 || name == "ECMA_6" || isFlow || isQML ||
        name == "JSX" || name == "JS_1_6" || name == "JS_1_7" || name == "JS_1_8"

    /**
     * Lazy so that the open defineFeatures runs on the first hasFeature call, after any subclass
     * has finished constructing, rather than from this constructor.
     */
    private val features: Set<JSLanguageFeature> by lazy {
      defineFeatures()
    }

    /**
     * Resolved on the first createLexer call, so building the companion instances does not require
     * the lexer classes to be loadable.
     */
    private val lexerConstructor: Constructor<*> by lazy {
      findLexerClass()
    }

    // Lexer classes are resolved by dialect name as `_<name>Lexer` (Reader, boolean, boolean)
    protected fun findLexerClass(): Constructor<*> {
      try {
        // For the name "TS" this loads com.intellij.lang.javascript._TSLexer; a missing class or a
        // missing (Reader, boolean, boolean) constructor is rethrown as a RuntimeException.
        val c = Class.forName("com.intellij.lang.javascript._$name" + "Lexer")
        return c.getConstructor(Reader::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
      }
      catch (e: ClassNotFoundException) {
        throw RuntimeException(e)
      }
      catch (e: NoSuchMethodException) {
        throw RuntimeException(e)
      }
    }

    open fun hasJSSyntax() = true

    /**
     * True for every dialect except ECMA_4, unless a subclass turns off hasJSSyntax.
     */
    fun supportsTypeGuard() = hasJSSyntax() && !isECMA4

    /**
     * Example: JS_1_5 sets none of the flags, so it ends up with ACCESSORS alone. FLOW counts as
     * ECMA 6 through its name, so it gets E4X, generics and types, but the !isFlow check skips
     * BIG_INT and optional chaining.
     */
    protected open fun defineFeatures(): Set<JSLanguageFeature> {
      val features = EnumSet.noneOf(JSLanguageFeature::class.java)
      if (hasE4X || isECMA4) features.add(JSLanguageFeature.E4X)
      if (isECMA4) features.add(JSLanguageFeature.FOR_EACH)
      if (isECMA6 || isTypeScript) features.add(JSLanguageFeature.FOR_OF)
      if (isECMA6 || isTypeScript) {
        features.add(JSLanguageFeature.LET_DEFINITIONS)
        features.add(JSLanguageFeature.CONST_DEFINITIONS)
      }
      if (isECMA6 || isTypeScript) features.add(JSLanguageFeature.YIELD_GENERATORS)
      if (isECMA6 || isTypeScript) features.add(JSLanguageFeature.DESTRUCTURING_ASSIGNMENT)
      if (isECMA6 || isTypeScript) features.add(JSLanguageFeature.DESTRUCTURING_PARAMETERS)
      features.add(JSLanguageFeature.ACCESSORS)
      if (isECMA6 || isTypeScript) features.add(JSLanguageFeature.ARROW_FUNCTIONS)
      if (isECMA4 || isECMA6 || isTypeScript) features.add(JSLanguageFeature.REST_PARAMETERS)
      if (isTypeScript || isFlow) features.add(JSLanguageFeature.GENERICS)
      if (isECMA6 || isTypeScript) features.add(JSLanguageFeature.IMPORT_DECLARATIONS)
      if (isECMA6 || isTypeScript) features.add(JSLanguageFeature.EXPORT_DECLARATIONS)
      if (isECMA4 || isTypeScript || isECMA6) features.add(JSLanguageFeature.CLASSES)
      if (isECMA6 || isTypeScript) {
        features.add(JSLanguageFeature.ANNOTATIONS)
        features.add(JSLanguageFeature.ASYNC_AWAIT)
        features.add(JSLanguageFeature.SHORTHAND_PROPERTY_NAMES)
        features.add(JSLanguageFeature.COMPUTED_PROPERTY_NAMES)
        features.add(JSLanguageFeature.METHOD_DEFINITION_SHORTHANDS)
      }
      if (isECMA6 || isTypeScript) {
        features.add(JSLanguageFeature.BINARY_AND_OCTAL_LITERALS)
        features.add(JSLanguageFeature.STRING_TEMPLATES)
      }
      if (isECMA6) {
        features.add(JSLanguageFeature.BIND_EXPRESSIONS)
        features.add(JSLanguageFeature.UNICODE_ESCAPES_WITH_BRACES)
      }
      if (isFlow || isTypeScript || isECMA4) {
        features.add(JSLanguageFeature.TYPES)
        features.add(JSLanguageFeature.INTERFACES)
      }
      if (isFlow || isTypeScript || isECMA6) {
        features.add(JSLanguageFeature.TRAILING_FUNCTION_COMMA)
        features.add(JSLanguageFeature.OPTIONAL_CATCH_BINDING)
      }
      if (isECMA6) {
        if (!isFlow) {
          features.add(JSLanguageFeature.BIG_INT)
          features.add(JSLanguageFeature.OPTIONAL_CHAINING_OPERATOR)
        }
        features.add(JSLanguageFeature.PRIVATE_SHARP_SYNTAX)
        features.add(JSLanguageFeature.THROW_EXPRESSIONS)
        features.add(JSLanguageFeature.DECORATOR_DECLARATIONS)
        features.add(JSLanguageFeature.PIPE_EXPRESSIONS)
      }
      // TypeScript gets BigInt, optional chaining and private names here without bind, pipe or throw
      // expressions.
      if (isTypeScript) {
        features.add(JSLanguageFeature.BIG_INT)
        features.add(JSLanguageFeature.OPTIONAL_CHAINING_OPERATOR)
        features.add(JSLanguageFeature.PRIVATE_SHARP_SYNTAX)
      }
      if (isTypeScript || isECMA4 || isFlow) {
        features.add(JSLanguageFeature.VISIBILITY_MODIFIERS)
      }
      if (isTypeScript || isECMA4 || isECMA6) {
        features.add(JSLanguageFeature.PARAMETER_INITIALIZERS)
      }
      if (isTypeScript || isFlow) {
        features.add(JSLanguageFeature.ENUMS)
      }
      if (isECMA6 || isTypeScript) {
        features.add(JSLanguageFeature.NULLISH_COALESCING)
      }
      // Made read-only because this one cached set is shared by every hasFeature call.
      return Collections.unmodifiableSet(features)
    }

    fun hasFeature(feature: JSLanguageFeature): Boolean {
      return features.contains(feature)
    }

    open fun isJSX() = isTSX || isFlow || "JSX" == name

    /**
     * Compares with the shared ECMA_4 and OTHER instances rather than by name, so among the
     * companion dialects only ECMA_4, TS, TSX and OTHER return false.
     */
    fun isJavaScript() = this != ECMA_4 && !isTypeScript && this != OTHER

    fun hasE4XStandard() = isECMA4

    fun createLexer(highlightMode: Boolean, jsDocTypesMode: Boolean): Any {
      try {
        // The Reader argument is always null here; the two booleans are boxed for the reflective
        // call, and any constructor failure is rethrown wrapped.
        return lexerConstructor.newInstance(null, highlightMode, jsDocTypesMode)
      }
      catch (e: InstantiationException) {
        throw RuntimeException(e)
      }
      catch (e: IllegalAccessException) {
        throw RuntimeException(e)
      }
      catch (e: InvocationTargetException) {
        throw RuntimeException(e)
      }
    }

    /**
     * Only TS and TSX pass isTypeScript; every other flag comes from the name, so "ECMA_6" makes
     * JS_WITHOUT_JSX an ECMA 6 dialect and "JSX" makes JS_WITH_JSX both ECMA 6 and E4X-capable.
     */
    companion object {
        @JvmField
        val ECMA_4 = DialectOptionHolder("ECMA_4")
        @JvmField
        val JS_WITH_JSX = DialectOptionHolder("JSX")
        @JvmField
        val JS_WITHOUT_JSX = DialectOptionHolder("ECMA_6")
        @JvmField
        val JS_1_5 = DialectOptionHolder("JS_1_5")
        @JvmField
        val TS = DialectOptionHolder("TS", true)
        @JvmField
        val TSX = DialectOptionHolder("TSX", true)
        @JvmField
        val FLOW = DialectOptionHolder("FLOW")
        @JvmField
        val OTHER = DialectOptionHolder("OTHER")
    }
}
