/*
 * Publishes a fixed set of JavaScript and TypeScript element types as constants, each fetched by
 * its string name from one shared factory built around the supplier service interface's class. The
 * object's property initializers run top to bottom in its static initializer, so the first read of
 * any one constant performs every lookup in the file, in declaration order. The factory must
 * therefore stay above every constant that uses it. Only the first lookup is wrapped in a
 * non-cancellable section; the rest are plain calls inside the same initializer.
 */
package com.intellij.lang.javascript

import com.intellij.openapi.progress.Cancellation
import com.intellij.psi.tree.IElementType

import kotlin.jvm.JvmField

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object BasicJavaScriptStubElementTypes {
  /**
   * This has to be declared before the constants. Kotlin initializes object properties in textual
   * order, so a constant placed above it would call getElementType while this field is still null
   * and fail. The factory receives the interface's KClass, not an instance of it.
   */
  private val factory = BasicElementTypeFactory(BasicJavaScriptStubElementTypesSupplierService::class)

  // Stubs
  // class initialization must not be interrupted by cancellation
  @JvmField
  val FUNCTION_DECLARATION: IElementType = Cancellation.forceNonCancellableSectionInClassInitializer {
    // This is declared first, so its getElementType call is the first one the class initializer
    // makes. The lambda's return value becomes the property's value.
    factory.getElementType("FUNCTION_DECLARATION")
  }
  /**
   * This entry and every one after it follows the same pattern: the string key is spelled exactly
   * like the property name. Renaming one side without the other breaks a pairing that every entry
   * in this object keeps.
   */
  @JvmField
  val PARAMETER_LIST: IElementType = factory.getElementType("PARAMETER_LIST")
  @JvmField
  val FORMAL_PARAMETER: IElementType = factory.getElementType("FORMAL_PARAMETER")
  @JvmField
  val VARIABLE: IElementType = factory.getElementType("VARIABLE")
  @JvmField
  val ATTRIBUTE: IElementType = factory.getElementType("ATTRIBUTE")
  @JvmField
  val ATTRIBUTE_NAME_VALUE_PAIR: IElementType = factory.getElementType("ATTRIBUTE_NAME_VALUE_PAIR")
  @JvmField
  val ATTRIBUTE_LIST: IElementType = factory.getElementType("ATTRIBUTE_LIST")
  @JvmField
  val PACKAGE_STATEMENT: IElementType = factory.getElementType("PACKAGE_STATEMENT")
  @JvmField
  val IMPORT_STATEMENT: IElementType = factory.getElementType("IMPORT_STATEMENT")

  @JvmField
  val EXTENDS_LIST: IElementType = factory.getElementType("EXTENDS_LIST")
  @JvmField
  val EXTENDS_LIST_MEMBER: IElementType = factory.getElementType("EXTENDS_LIST_MEMBER")

  @JvmField
  val ES6_EXTENDS_LIST: IElementType = factory.getElementType("ES6_EXTENDS_LIST")
  @JvmField
  val IMPLEMENTS_LIST: IElementType = factory.getElementType("IMPLEMENTS_LIST")
  @JvmField
  val TYPESCRIPT_CLASS: IElementType = factory.getElementType("TYPESCRIPT_CLASS")
  @JvmField
  val TYPESCRIPT_CLASS_EXPRESSION: IElementType = factory.getElementType("TYPESCRIPT_CLASS_EXPRESSION")
  @JvmField
  val TYPESCRIPT_INTERFACE: IElementType = factory.getElementType("TYPESCRIPT_INTERFACE")
  @JvmField
  val TYPESCRIPT_ENUM: IElementType = factory.getElementType("TYPESCRIPT_ENUM")
  @JvmField
  val TYPESCRIPT_TYPE_ALIAS: IElementType = factory.getElementType("TYPESCRIPT_TYPE_ALIAS")
  @JvmField
  val TYPESCRIPT_MODULE: IElementType = factory.getElementType("TYPESCRIPT_MODULE")

  /**
   * CALL_SIGNATURE, FUNCTION_SIGNATURE and the TYPESCRIPT_FUNCTION keys are all distinct strings,
   * so each is resolved by its own call and held in its own field.
   */
  @JvmField
  val CALL_SIGNATURE: IElementType = factory.getElementType("CALL_SIGNATURE")
  @JvmField
  val FUNCTION_SIGNATURE: IElementType = factory.getElementType("FUNCTION_SIGNATURE")
  @JvmField
  val TYPESCRIPT_FUNCTION: IElementType = factory.getElementType("TYPESCRIPT_FUNCTION")

  @JvmField
  val TYPESCRIPT_FUNCTION_EXPRESSION: IElementType = factory.getElementType("TYPESCRIPT_FUNCTION_EXPRESSION")
  @JvmField
  val TYPESCRIPT_FUNCTION_PROPERTY: IElementType = factory.getElementType("TYPESCRIPT_FUNCTION_PROPERTY")

  @JvmField
  val ES6_DECORATOR: IElementType = factory.getElementType("ES6_DECORATOR")
  @JvmField
  val TYPESCRIPT_NEW_EXPRESSION: IElementType = factory.getElementType("TYPESCRIPT_NEW_EXPRESSION")

  @JvmField
  val VAR_STATEMENT: IElementType = factory.getElementType("VAR_STATEMENT")
  @JvmField
  val FUNCTION_EXPRESSION: IElementType = factory.getElementType("FUNCTION_EXPRESSION")
  @JvmField
  val PROPERTY: IElementType = factory.getElementType("PROPERTY")
  @JvmField
  val DEFINITION_EXPRESSION: IElementType = factory.getElementType("DEFINITION_EXPRESSION")
  @JvmField
  val LITERAL_EXPRESSION: IElementType = factory.getElementType("LITERAL_EXPRESSION")
  @JvmField
  val STRING_TEMPLATE_EXPRESSION: IElementType = factory.getElementType("STRING_TEMPLATE_EXPRESSION")
  @JvmField
  val DOC_COMMENT: IElementType = factory.getElementType("DOC_COMMENT")
  @JvmField
  val CALL_EXPRESSION: IElementType = factory.getElementType("CALL_EXPRESSION")
  @JvmField
  val NEW_EXPRESSION: IElementType = factory.getElementType("NEW_EXPRESSION")

  @JvmField
  val OBJECT_LITERAL_EXPRESSION: IElementType = factory.getElementType("OBJECT_LITERAL_EXPRESSION")
  @JvmField
  val ARRAY_LITERAL_EXPRESSION: IElementType = factory.getElementType("ARRAY_LITERAL_EXPRESSION")
  @JvmField
  val ASSIGNMENT_EXPRESSION: IElementType = factory.getElementType("ASSIGNMENT_EXPRESSION")

  @JvmField
  val RETURN_STATEMENT: IElementType = factory.getElementType("RETURN_STATEMENT")

  /**
   * The six DESTRUCTURING_ keys in this run, plus DESTRUCTURING_PARAMETER below, are separate
   * lookups; none of them is derived from another.
   */
  @JvmField
  val DESTRUCTURING_ELEMENT: IElementType = factory.getElementType("DESTRUCTURING_ELEMENT")
  @JvmField
  val DESTRUCTURING_OBJECT: IElementType = factory.getElementType("DESTRUCTURING_OBJECT")
  @JvmField
  val DESTRUCTURING_ARRAY: IElementType = factory.getElementType("DESTRUCTURING_ARRAY")
  @JvmField
  val DESTRUCTURING_ARRAY_REST: IElementType = factory.getElementType("DESTRUCTURING_ARRAY_REST")
  @JvmField
  val DESTRUCTURING_PROPERTY: IElementType = factory.getElementType("DESTRUCTURING_PROPERTY")
  @JvmField
  val DESTRUCTURING_SHORTHANDED_PROPERTY: IElementType = factory.getElementType("DESTRUCTURING_SHORTHANDED_PROPERTY")
  @JvmField
  val SPREAD_EXPRESSION: IElementType = factory.getElementType("SPREAD_EXPRESSION")
  @JvmField
  val TYPE_AS_EXPRESSION: IElementType = factory.getElementType("TYPE_AS_EXPRESSION")
  @JvmField
  val DESTRUCTURING_PARAMETER: IElementType = factory.getElementType("DESTRUCTURING_PARAMETER")

  // Conditional stubs
  @JvmField
  val EMBEDDED_CONTENT: IElementType = factory.getElementType("EMBEDDED_CONTENT")

  // TypeScript
  @JvmField
  val TS_EMBEDDED_CONTENT: IElementType = factory.getElementType("TS_EMBEDDED_CONTENT")
  /**
   * TS_ and TSX_ embedded content are requested under different keys, so they are separate
   * constants even though they sit under the same group label.
   */
  @JvmField
  val TSX_EMBEDDED_CONTENT: IElementType = factory.getElementType("TSX_EMBEDDED_CONTENT")

  // ECMAScript 6
  @JvmField
  val ES6_EMBEDDED_CONTENT: IElementType = factory.getElementType("ES6_EMBEDDED_CONTENT")

  // Flow
  @JvmField
  val FLOW_EMBEDDED_CONTENT: IElementType = factory.getElementType("FLOW_EMBEDDED_CONTENT")

  // Modifiable language levels
  @JvmField
  val MOD_EMBEDDED_CONTENT: IElementType = factory.getElementType("MOD_EMBEDDED_CONTENT")
  /**
   * The five MOD_ entries repeat the five embedded-content keys above with a MOD_ prefix. Each one
   * is still a separate lookup and a separate constant, so adding a new embedded-content kind
   * means adding both names if both are needed.
   */
  @JvmField
  val MOD_TS_EMBEDDED_CONTENT: IElementType = factory.getElementType("MOD_TS_EMBEDDED_CONTENT")
  @JvmField
  val MOD_TSX_EMBEDDED_CONTENT: IElementType = factory.getElementType("MOD_TSX_EMBEDDED_CONTENT")
  @JvmField
  val MOD_ES6_EMBEDDED_CONTENT: IElementType = factory.getElementType("MOD_ES6_EMBEDDED_CONTENT")
  @JvmField
  val MOD_FLOW_EMBEDDED_CONTENT: IElementType = factory.getElementType("MOD_FLOW_EMBEDDED_CONTENT")

  /**
   * EMBEDDED_EXPRESSION is a separate key from the embedded-content group and has no MOD_
   * counterpart here.
   */
  @JvmField
  val EMBEDDED_EXPRESSION: IElementType = factory.getElementType("EMBEDDED_EXPRESSION")

  // PsiElements
  @JvmField
  val EMPTY_EXPRESSION: IElementType = factory.getElementType("EMPTY_EXPRESSION")
  @JvmField
  val FUNCTION_PROPERTY: IElementType = factory.getElementType("FUNCTION_PROPERTY")

  // XML
  @JvmField
  val XML_JS_SCRIPT: IElementType = factory.getElementType("XML_JS_SCRIPT")
  @JvmField
  val XML_JS_GENERIC_ARG_SCRIPT: IElementType = factory.getElementType("XML_JS_GENERIC_ARG_SCRIPT")
  @JvmField
  val XML_ATTRIBUTE: IElementType = factory.getElementType("XML_ATTRIBUTE")

  // ECMA 6
  @JvmField
  val COMPUTED_NAME: IElementType = factory.getElementType("COMPUTED_NAME")

  // ES6 module
  @JvmField
  val EXPORT_DEFAULT_ASSIGNMENT: IElementType = factory.getElementType("EXPORT_DEFAULT_ASSIGNMENT")

  // new elementTypes

  /*
  ClassDeclaration :
    'class' BindingIdentifier ClassTail
    [~Default] 'class' ClassTail
  ClassExpression :
    'class' BindingIdentifier? ClassTail
   */
  @JvmField
  val CLASS: IElementType = factory.getElementType("CLASS")
  /**
   * FIELD is looked up on its own. FIELD_STATEMENT further down uses a different key and yields a
   * different constant.
   */
  @JvmField
  val FIELD: IElementType = factory.getElementType("FIELD")

  @JvmField
  val CLASS_EXPRESSION: IElementType = factory.getElementType("CLASS_EXPRESSION")

  /**
   * Import and export keys come in matching pairs: declaration, specifier alias and specifier.
   * Each side of a pair is resolved by its own call.
   */
  @JvmField
  val EXPORT_DECLARATION: IElementType = factory.getElementType("EXPORT_DECLARATION")
  @JvmField
  val IMPORT_DECLARATION: IElementType = factory.getElementType("IMPORT_DECLARATION")

  @JvmField
  val EXPORT_SPECIFIER_ALIAS: IElementType = factory.getElementType("EXPORT_SPECIFIER_ALIAS")
  @JvmField
  val IMPORT_SPECIFIER_ALIAS: IElementType = factory.getElementType("IMPORT_SPECIFIER_ALIAS")

  @JvmField
  val EXPORT_SPECIFIER: IElementType = factory.getElementType("EXPORT_SPECIFIER")
  @JvmField
  val IMPORT_SPECIFIER: IElementType = factory.getElementType("IMPORT_SPECIFIER")

  /**
   * FROM_CLAUSE, IMPORTED_BINDING, EXPORTED_DEFAULT_BINDING, NAMED_IMPORTS and NAMESPACE_EXPORT
   * have no paired counterpart in this object.
   */
  @JvmField
  val FROM_CLAUSE: IElementType = factory.getElementType("FROM_CLAUSE")
  @JvmField
  val IMPORTED_BINDING: IElementType = factory.getElementType("IMPORTED_BINDING")

  @JvmField
  val EXPORTED_DEFAULT_BINDING: IElementType = factory.getElementType("EXPORTED_DEFAULT_BINDING")
  @JvmField
  val NAMED_IMPORTS: IElementType = factory.getElementType("NAMED_IMPORTS")
  @JvmField
  val NAMESPACE_EXPORT: IElementType = factory.getElementType("NAMESPACE_EXPORT")

  /**
   * IMPORT_CALL uses its own key, apart from CALL_EXPRESSION above, so code that checks for one
   * type does not match the other.
   */
  @JvmField
  val IMPORT_CALL: IElementType = factory.getElementType("IMPORT_CALL")

  @JvmField
  val FIELD_STATEMENT: IElementType = factory.getElementType("FIELD_STATEMENT")

  @JvmField
  val ES6_DECORATOR_DECLARATION: IElementType = factory.getElementType("ES6_DECORATOR_DECLARATION")
  /**
   * If any lookup throws, including this last one, initialization of the whole object aborts. The
   * JVM then reports the first access with ExceptionInInitializerError and every later access to
   * any constant with NoClassDefFoundError.
   */
  @JvmField
  val STATIC_BLOCK: IElementType = factory.getElementType("STATIC_BLOCK")
}
