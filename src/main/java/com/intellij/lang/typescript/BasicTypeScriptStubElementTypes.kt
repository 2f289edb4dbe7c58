/*
 * Holds the TypeScript stub element types, plus several JSDoc ones, as static constants. Each
 * constant is obtained by asking one shared BasicElementTypeFactory for the element type stored
 * under a string key. The factory is typed by BasicTypeScriptStubElementTypesSupplierService, so
 * the types come through that service interface rather than being built here. All lookups run top
 * to bottom inside the object's single class initializer. The first access from Kotlin or Java
 * therefore pays for every lookup, and later reads are plain field reads.
 */
package com.intellij.lang.typescript

import com.intellij.lang.javascript.BasicElementTypeFactory
import com.intellij.openapi.progress.Cancellation
import com.intellij.psi.tree.IElementType
import org.jetbrains.annotations.ApiStatus
import kotlin.jvm.JvmField

/**
 * Marked as internal API, so code outside the platform should not rely on these constants, or
 * their set, staying the same.
 */
@ApiStatus.Internal
object BasicTypeScriptStubElementTypes {
  /**
   * Must stay above every element type field. Object properties initialize in declaration order,
   * so a lookup placed before this line would find the factory still null and throw.
   */
  private val factory = BasicElementTypeFactory<BasicTypeScriptStubElementTypesSupplierService>(BasicTypeScriptStubElementTypesSupplierService::class)

  // the first lookup runs inside the class initializer and must not be cancelled
  @JvmField
  val TYPESCRIPT_VARIABLE: IElementType = Cancellation.forceNonCancellableSectionInClassInitializer { factory.getElementType("TYPESCRIPT_VARIABLE") }

  /**
   * Only the TYPESCRIPT_VARIABLE lookup above is wrapped in the non-cancellable section. This
   * lookup and every later one run in the same initializer without that wrapper.
   */
  @JvmField
  val TYPESCRIPT_FIELD: IElementType = factory.getElementType("TYPESCRIPT_FIELD")

  @JvmField
  val TYPESCRIPT_ENUM_FIELD: IElementType = factory.getElementType("TYPESCRIPT_ENUM_FIELD")

  @JvmField
  val TYPESCRIPT_PARAMETER: IElementType = factory.getElementType("TYPESCRIPT_PARAMETER")

  @JvmField
  val TYPESCRIPT_IMPORT_STATEMENT: IElementType = factory.getElementType("TYPESCRIPT_IMPORT_STATEMENT")

  @JvmField
  val OBJECT_TYPE: IElementType = factory.getElementType("OBJECT_TYPE")

  @JvmField
  val TUPLE_TYPE: IElementType = factory.getElementType("TUPLE_TYPE")

  @JvmField
  val THIS_TYPE: IElementType = factory.getElementType("THIS_TYPE")

  @JvmField
  val UNION_OR_INTERSECTION_TYPE: IElementType = factory.getElementType("UNION_OR_INTERSECTION_TYPE")

  @JvmField
  val CONDITIONAL_TYPE: IElementType = factory.getElementType("CONDITIONAL_TYPE")

  @JvmField
  val INFER_TYPE: IElementType = factory.getElementType("INFER_TYPE")

  @JvmField
  val CONST_TYPE: IElementType = factory.getElementType("CONST_TYPE")

  @JvmField
  val PROPERTY_SIGNATURE: IElementType = factory.getElementType("PROPERTY_SIGNATURE")

  @JvmField
  val TYPE_PARAMETER_LIST: IElementType = factory.getElementType("TYPE_PARAMETER_LIST")

  @JvmField
  val TYPE_PARAMETER: IElementType = factory.getElementType("TYPE_PARAMETER")

  @JvmField
  val SINGLE_TYPE: IElementType = factory.getElementType("SINGLE_TYPE")

  @JvmField
  val TYPE_ARGUMENT_LIST: IElementType = factory.getElementType("TYPE_ARGUMENT_LIST")

  @JvmField
  val TSX_TAG_TYPE_ARGUMENT_LIST: IElementType = factory.getElementType("TSX_TAG_TYPE_ARGUMENT_LIST")

  @JvmField
  val IMPLICIT_MODULE: IElementType = factory.getElementType("IMPLICIT_MODULE")

  // export = something
  @JvmField
  val EXPORT_ASSIGNMENT: IElementType = factory.getElementType("EXPORT_ASSIGNMENT")

  /**
   * The string passed to getElementType alone selects the returned type. Editing it changes what
   * this constant holds even though the field name stays the same; here each key repeats its field
   * name.
   */
  @JvmField
  val INDEX_SIGNATURE: IElementType = factory.getElementType("INDEX_SIGNATURE")

  @JvmField
  val TYPE_PREDICATE: IElementType = factory.getElementType("TYPE_PREDICATE")

  @JvmField
  val ARRAY_TYPE: IElementType = factory.getElementType("ARRAY_TYPE")

  @JvmField
  val STRING_LITERAL_TYPE: IElementType = factory.getElementType("STRING_LITERAL_TYPE")

  @JvmField
  val NUMBER_LITERAL_TYPE: IElementType = factory.getElementType("NUMBER_LITERAL_TYPE")

  @JvmField
  val BOOLEAN_LITERAL_TYPE: IElementType = factory.getElementType("BOOLEAN_LITERAL_TYPE")

  @JvmField
  val TYPEOF_TYPE: IElementType = factory.getElementType("TYPEOF_TYPE")

  @JvmField
  val FUNCTION_TYPE: IElementType = factory.getElementType("FUNCTION_TYPE")

  @JvmField
  val TYPE_OPERATOR: IElementType = factory.getElementType("TYPE_OPERATOR")

  @JvmField
  val AWAITED_TYPE: IElementType = factory.getElementType("AWAITED_TYPE")

  @JvmField
  val NAMED_GENERIC_ARG: IElementType = factory.getElementType("NAMED_GENERIC_ARG")

  @JvmField
  val INDEXED_ACCESS_TYPE: IElementType = factory.getElementType("INDEXED_ACCESS_TYPE")

  @JvmField
  val MAPPED_TYPE: IElementType = factory.getElementType("MAPPED_TYPE")

  @JvmField
  val PARENTHESIZED: IElementType = factory.getElementType("PARENTHESIZED")

  @JvmField
  val MAPPED_TYPE_PARAMETER: IElementType = factory.getElementType("MAPPED_TYPE_PARAMETER")

  @JvmField
  val EXTERNAL_MODULE_REFERENCE: IElementType = factory.getElementType("EXTERNAL_MODULE_REFERENCE")

  /**
   * If any lookup throws, the whole object initializer fails. The JVM then rejects every later
   * access to this object, not only to the constant whose lookup failed.
   */
  @JvmField
  val ENTITY_NAME: IElementType = factory.getElementType("ENTITY_NAME")

  @JvmField
  val TYPESCRIPT_PARAMETER_LIST: IElementType = factory.getElementType("TYPESCRIPT_PARAMETER_LIST")

  @JvmField
  val TYPESCRIPT_GLOBAL_MODULE_EXPORT: IElementType = factory.getElementType("TYPESCRIPT_GLOBAL_MODULE_EXPORT")

  @JvmField
  val TYPE_PARAMETER_DEFAULT: IElementType = factory.getElementType("TYPE_PARAMETER_DEFAULT")

  @JvmField
  val TYPE_PARAMETER_CONSTRAINT: IElementType = factory.getElementType("TYPE_PARAMETER_CONSTRAINT")

  @JvmField
  val TUPLE_MEMBER_ELEMENT: IElementType = factory.getElementType("TUPLE_MEMBER_ELEMENT")

  @JvmField
  val ENUM_FIELD_STATEMENT: IElementType = factory.getElementType("ENUM_FIELD_STATEMENT")

  @JvmField
  val TEMPLATE_LITERAL_TYPE: IElementType = factory.getElementType("TEMPLATE_LITERAL_TYPE")

  /**
   * The JSDOC_ constants use the same factory and service as the TypeScript ones, so nothing at
   * this level tells the two groups apart.
   */
  @JvmField
  val JSDOC_FUNCTION_TYPE_PARAMETER: IElementType = factory.getElementType("JSDOC_FUNCTION_TYPE_PARAMETER")

  @JvmField
  val JSDOC_FUNCTION_TYPE: IElementType = factory.getElementType("JSDOC_FUNCTION_TYPE")

  @JvmField
  val JSDOC_DECORATED_TYPE: IElementType = factory.getElementType("JSDOC_DECORATED_TYPE")

  @JvmField
  val JSDOC_TUPLE_TYPE: IElementType = factory.getElementType("JSDOC_TUPLE_TYPE")

  @JvmField
  val JSDOC_PROPERTY_SIGNATURE: IElementType = factory.getElementType("JSDOC_PROPERTY_SIGNATURE")

  /**
   * As the last initializer, this lookup runs only after every lookup above has returned.
   */
  @JvmField
  val JSDOC_SINGLE_TYPE: IElementType = factory.getElementType("JSDOC_SINGLE_TYPE")
}
