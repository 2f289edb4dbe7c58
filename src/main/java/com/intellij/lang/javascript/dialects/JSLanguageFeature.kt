/*
 * Enumerates JavaScript language features that dialects can support, and ties each one to a
 * message key whose localized text gives the feature's display name. Option holders are queried
 * with these constants, as JSLanguageLevel.isXmlEnabled does for E4X. Converting a constant to a
 * string yields its localized name rather than the constant name.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.JavaScriptParserBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

/**
 * The key annotation ties each string to the JavaScriptParserBundle properties, so a new constant
 * needs a matching entry there. The key is kept private and is only read through getName.
 */
enum class JSLanguageFeature(@PropertyKey(resourceBundle = "messages.JavaScriptParserBundle") private val key: String) {
    E4X("js.language.feature.xml.tags"),
    FOR_EACH("js.language.feature.for.each.statements"),
    FOR_OF("js.language.feature.for.of.loops"),
    LET_DEFINITIONS("js.language.feature.let.definitions"),
    CONST_DEFINITIONS("js.language.feature.const.definitions"),
    YIELD_GENERATORS("js.language.feature.generators"),
    DESTRUCTURING_ASSIGNMENT("js.language.feature.destructuring.assignments"),
    DESTRUCTURING_PARAMETERS("js.language.feature.destructuring.parameters"),
    ACCESSORS("js.language.feature.getters.and.setters"),
    ARROW_FUNCTIONS("js.language.feature.arrow.functions"),
    REST_PARAMETERS("js.language.feature.rest.parameters"),
    GENERICS("js.language.feature.generics"),
    IMPORT_DECLARATIONS("js.language.feature.es6.import.declarations"),
    EXPORT_DECLARATIONS("js.language.feature.es6.export.declarations"),
    CLASSES("js.language.feature.classes"),
    INTERFACES("js.language.feature.interfaces"),
    ANNOTATIONS("js.language.feature.annotations"),
    TYPES("js.language.feature.types"),
    ASYNC_AWAIT("js.language.feature.async.await"),
    BINARY_AND_OCTAL_LITERALS("js.language.feature.binary.0b.and.new.octal.0o.literals"),
    SHORTHAND_PROPERTY_NAMES("js.language.feature.shorthand.property.names"),
    COMPUTED_PROPERTY_NAMES("js.language.feature.computed.property.names"),
    METHOD_DEFINITION_SHORTHANDS("js.language.feature.method.definition.shorthands"),
    STRING_TEMPLATES("js.language.feature.string.templates"),
    OPTIONAL_CATCH_BINDING("js.language.feature.optional.catch.bindings"),
    BIND_EXPRESSIONS("js.language.feature.bind.expressions"),
    UNICODE_ESCAPES_WITH_BRACES("js.language.feature.unicode.escapes.with.braces"),
    TRAILING_FUNCTION_COMMA("js.language.feature.trailing.commas.in.function.parameter.lists.and.calls"),
    BIG_INT("js.language.feature.arbitrary.precision.integers"),
    OPTIONAL_CHAINING_OPERATOR("js.language.feature.optional.chaining.operator"),
    VISIBILITY_MODIFIERS("js.language.feature.class.member.visibility.modifiers"),
    PRIVATE_SHARP_SYNTAX("js.language.feature.ecmascript.syntax.for.private.members"),
    THROW_EXPRESSIONS("js.language.feature.throw.expressions"),
    DECORATOR_DECLARATIONS("js.language.feature.decorator.declarations"),
    PIPE_EXPRESSIONS("js.language.feature.pipe.expressions"),
    PARAMETER_INITIALIZERS("js.language.feature.default.parameter.values"),
    REFERENCE_NAMESPACE("js.language.feature.reference.namespace"),
    NULLISH_COALESCING("js.language.feature.nullish.coalescing"),
    ENUMS("js.language.feature.enums"),
    ;

    /**
     * Returns the localized name, so string concatenation or display shows the arrow functions
     * message text instead of ARROW_FUNCTIONS; use name for the stable constant identifier.
     */
    override fun toString(): String {
        return getName()
    }

    /**
     * Looks the key up on every call, so the result follows the bundle's current text; for
     * example, ARROW_FUNCTIONS resolves js.language.feature.arrow.functions.
     */
    @Nls(capitalization = Nls.Capitalization.Sentence)
    fun getName(): String = JavaScriptParserBundle.message(key)
}
