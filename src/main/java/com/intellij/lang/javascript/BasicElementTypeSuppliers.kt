/*
 * Hands the host its element types for the stub and element type holder objects. Each supplier
 * builds a provider that reads one holder class's element-type field names by reflection, makes
 * one element type per name and answers lookups by name. File node types come from a separate
 * factory that keeps one per language. The providers share no state, so every supplier call builds
 * new, distinct type objects.
 */
package com.intellij.lang.javascript

import com.intellij.lang.Language
import com.intellij.lang.actionscript.BasicActionScriptStubElementTypes
import com.intellij.lang.actionscript.BasicActionScriptStubElementTypesSupplierService
import com.intellij.lang.javascript.flow.BasicFlowJSElementTypesSupplierService
import com.intellij.lang.javascript.flow.BasicFlowJSStubElementTypes
import com.intellij.lang.javascript.flow.BasicFlowJSStubElementTypesSupplierService
import com.intellij.lang.javascript.flow.FlowJSElementTypes
import com.intellij.lang.javascript.types.JSFunctionPropertyElementType
import com.intellij.lang.javascript.types.JSLiteralExpressionElementType
import com.intellij.lang.javascript.types.JSPropertyElementType
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypesSupplierService
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.IFileElementType
import java.util.concurrent.ConcurrentHashMap

/**
 * Knows the names an element type object asks for, which are the names of its element type fields,
 * and creates one element type for each, once. Reading the fields' names does not initialise the
 * object.
 */
private class NamedElementTypeProvider(owner: Class<*>) : BasicElementTypeProvider {
  /**
   * declaredFields includes private fields. Every field whose type is IElementType or a subtype
   * gets an entry keyed by its name, and all types are created eagerly here.
   */
  private val types: Map<String, IElementType> = owner.declaredFields
    .filter { IElementType::class.java.isAssignableFrom(it.type) }
    .associate { it.name to createElementType(it.name) }

  /**
   * A name with no such field gives null.
   */
  override fun get(name: String): IElementType? = types[name]

  /**
   * The debug name is the field name. Three names get marker interfaces: a FUNCTION_PROPERTY
   * field, for example, yields a JSElementType that is also a JSFunctionPropertyElementType. Any
   * other name yields a plain JSElementType.
   */
  private fun createElementType(name: String): IElementType = when (name) {
    "LITERAL_EXPRESSION" -> object : JSElementType(name), JSLiteralExpressionElementType {}
    "PROPERTY" -> object : JSElementType(name), JSPropertyElementType {}
    "FUNCTION_PROPERTY", "TYPESCRIPT_FUNCTION_PROPERTY" -> object : JSElementType(name), JSFunctionPropertyElementType {}
    else -> JSElementType(name)
  }
}

class JavaScriptStubElementTypesSupplier : BasicJavaScriptStubElementTypesSupplierService {
  /**
   * Each get() builds a new provider, so types from two calls are different objects that identity
   * checks tell apart.
   */
  override fun get(): BasicElementTypeProvider = NamedElementTypeProvider(BasicJavaScriptStubElementTypes::class.java)
}

class TypeScriptStubElementTypesSupplier : BasicTypeScriptStubElementTypesSupplierService {
  override fun get(): BasicElementTypeProvider = NamedElementTypeProvider(BasicTypeScriptStubElementTypes::class.java)
}

class FlowJSStubElementTypesSupplier : BasicFlowJSStubElementTypesSupplierService {
  override fun get(): BasicElementTypeProvider = NamedElementTypeProvider(BasicFlowJSStubElementTypes::class.java)
}

class FlowJSElementTypesSupplier : BasicFlowJSElementTypesSupplierService {
  override fun get(): BasicElementTypeProvider = NamedElementTypeProvider(FlowJSElementTypes::class.java)
}

class ActionScriptStubElementTypesSupplier : BasicActionScriptStubElementTypesSupplierService {
  override fun get(): BasicElementTypeProvider = NamedElementTypeProvider(BasicActionScriptStubElementTypes::class.java)
}

/**
 * One file element type per language, created on first request.
 */
class JavaScriptFileElementTypeFactory : BasicJavaScriptFileElementTypeFactory {
  /**
   * computeIfAbsent on a ConcurrentHashMap runs the creation at most once per language, so callers
   * on any thread share one file element type per language.
   */
  private val types = ConcurrentHashMap<Language, IFileElementType>()

  override fun create(language: Language): IFileElementType =
    types.computeIfAbsent(language) { IFileElementType(it) }
}
