/*
 * Defines the JavaScript highlighting categories, each pairing a localized display-name key with
 * the attributes it falls back to. An entry is built either from a platform TextAttributesKey or
 * from another entry. getOrCreateTextAttributesKey turns an entry into a "JS."-prefixed key that
 * inherits from that base. getAttributesKey then hands the result to a JSHighlighter for
 * remapping, while getDebugName supplies a lower-case label. Derived entries take their base key
 * from the parent entry on first use and keep it in a field of the entry.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.lang.javascript.JavaScriptCoreBundle
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.HighlighterColors
import com.intellij.openapi.editor.XmlHighlighterColors
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.util.text.Strings

import org.jetbrains.annotations.PropertyKey

enum class JavaScriptHighlightDescriptor : JSHighlightDescriptor {
  KEYWORD(DefaultLanguageHighlighterColors.KEYWORD, "javascript.keyword"),
  STRING(DefaultLanguageHighlighterColors.STRING, "javascript.string"),
  NUMBER(DefaultLanguageHighlighterColors.NUMBER, "javascript.number"),
  REGEXP(DefaultLanguageHighlighterColors.STRING, "javascript.regexp"),

  LINE_COMMENT(DefaultLanguageHighlighterColors.LINE_COMMENT, "javascript.linecomment"),
  BLOCK_COMMENT(DefaultLanguageHighlighterColors.BLOCK_COMMENT, "javascript.blockcomment"),
  DOC_COMMENT(DefaultLanguageHighlighterColors.DOC_COMMENT, "jsdoc.text"),

  OPERATION_SIGN(DefaultLanguageHighlighterColors.OPERATION_SIGN, "javascript.operation"),
  PARENTHESES(DefaultLanguageHighlighterColors.PARENTHESES, "javascript.parens"),
  BRACKETS(DefaultLanguageHighlighterColors.BRACKETS, "javascript.brackets"),
  BRACES(DefaultLanguageHighlighterColors.BRACES, "javascript.braces"),
  COMMA(DefaultLanguageHighlighterColors.COMMA, "javascript.comma"),
  DOT(DefaultLanguageHighlighterColors.DOT, "javascript.dot"),
  SEMICOLON(DefaultLanguageHighlighterColors.SEMICOLON, "javascript.semicolon"),
  BAD_CHARACTER(HighlighterColors.BAD_CHARACTER, "javascript.badcharacter"),

  DOC_TAG(DefaultLanguageHighlighterColors.DOC_COMMENT_TAG, "jsdoc.tag"),
  DOC_TAG_NAMEPATH(DefaultLanguageHighlighterColors.DOC_COMMENT_TAG_VALUE, "jsdoc.tag.namepath"),
  /**
   * DOC_TYPE inherits from DOC_TAG_NAMEPATH rather than a platform key, so its chain runs DOC_TYPE
   * to DOC_TAG_NAMEPATH to DOC_COMMENT_TAG_VALUE. Each entry used as a base is declared above the
   * entry that uses it, because an entry further down would not yet exist when this constructor
   * runs.
   */
  DOC_TYPE(DOC_TAG_NAMEPATH,"jsdoc.type"),

  VALID_STRING_ESCAPE(DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE, "javascript.valid.string.escape"),
  INVALID_STRING_ESCAPE(DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE, "javascript.invalid.string.escape"),

  LOCAL_VARIABLE(DefaultLanguageHighlighterColors.LOCAL_VARIABLE, "javascript.local.variable"),
  PARAMETER(DefaultLanguageHighlighterColors.PARAMETER, "javascript.parameter"),
  INSTANCE_MEMBER_VARIABLE(DefaultLanguageHighlighterColors.INSTANCE_FIELD, "javascript.instance.member.variable"),
  STATIC_MEMBER_VARIABLE(DefaultLanguageHighlighterColors.STATIC_FIELD, "javascript.static.member.variable"),
  GLOBAL_VARIABLE(DefaultLanguageHighlighterColors.GLOBAL_VARIABLE, "javascript.global.variable"),
  GLOBAL_FUNCTION(DefaultLanguageHighlighterColors.FUNCTION_DECLARATION, "javascript.global.function"),
  LOCAL_FUNCTION(DefaultLanguageHighlighterColors.FUNCTION_DECLARATION, "javascript.local.function"),

  DECORATOR(DefaultLanguageHighlighterColors.METADATA, "javascript.global.decorator"),

  STATIC_MEMBER_FUNCTION(DefaultLanguageHighlighterColors.STATIC_METHOD, "javascript.static.member.function"),
  INSTANCE_MEMBER_FUNCTION(DefaultLanguageHighlighterColors.INSTANCE_METHOD, "javascript.instance.member.function"),

  CLASS(DefaultLanguageHighlighterColors.CLASS_NAME, "javascript.class"),
  INTERFACE(DefaultLanguageHighlighterColors.INTERFACE_NAME, "javascript.interface"),
  TYPE_ALIAS(INTERFACE, "typescript.type.alias.name"),
  LABEL(DefaultLanguageHighlighterColors.LABEL, "javascript.label"),

  MODULE_NAME(DefaultLanguageHighlighterColors.IDENTIFIER, "javascript.module.name"),

  FUNCTION_ARROW(DefaultLanguageHighlighterColors.OPERATION_SIGN, "javascript.function.arrow"),

  PRIMITIVE_TYPE(KEYWORD, "typescript.primitive.types.name"),

  EXPORTED_VARIABLE(GLOBAL_VARIABLE, "javascript.exported.variable"),
  EXPORTED_FUNCTION(GLOBAL_FUNCTION, "javascript.exported.function"),
  EXPORTED_CLASS(CLASS, "javascript.exported.class"),

  JSX_CLIENT_COMPONENT(XmlHighlighterColors.XML_CUSTOM_TAG_NAME, "javascript.jsx.client.component"),
  TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS(DefaultLanguageHighlighterColors.BRACES, "javascript.template.literal.placeholder.delimiters");

  /**
   * Each constructor sets only one of these two fields; baseKey is filled in later for derived
   * entries, and baseDescriptor is read only while baseKey is still unset.
   */
  private lateinit var baseKey: TextAttributesKey
  private lateinit var baseDescriptor: JavaScriptHighlightDescriptor

  /**
   * Checked against the JavaScriptCoreBundle resource bundle, and used by getDebugName to look up
   * the display text.
   */
  @PropertyKey(resourceBundle = "messages.JavaScriptCoreBundle")
  val messageKey: String

  constructor(baseDescriptor: JavaScriptHighlightDescriptor, @PropertyKey(resourceBundle = "messages.JavaScriptCoreBundle") messageKey: String) {
    this.baseDescriptor = baseDescriptor
    this.messageKey = messageKey
  }

  constructor(baseKey: TextAttributesKey, @PropertyKey(resourceBundle = "messages.JavaScriptCoreBundle") messageKey: String) {
    this.baseKey = baseKey
    this.messageKey = messageKey
  }

  fun getOrCreateTextAttributesKey(): TextAttributesKey {
    // descriptors derived from another descriptor resolve their base key lazily
    if (!::baseKey.isInitialized) {
      // The call recurses up the base chain, so a derived entry whose base is itself derived
      // resolves both; the stored key lets later calls skip this lookup.
      baseKey = baseDescriptor.getOrCreateTextAttributesKey()
    }

    // Most entries use their enum name, so KEYWORD gives "JS.KEYWORD", but the six listed here map
    // to fixed suffixes: PARENTHESES yields "JS.PARENTHS" and PRIMITIVE_TYPE yields
    // "JS.PRIMITIVE.TYPE".
    val externalIdSuffix = when (this) {
      BAD_CHARACTER -> "BADCHARACTER"
      PARENTHESES -> "PARENTHS"
      PRIMITIVE_TYPE -> "PRIMITIVE.TYPE"
      EXPORTED_VARIABLE -> "EXPORTED.VARIABLE"
      EXPORTED_FUNCTION -> "EXPORTED.FUNCTION"
      EXPORTED_CLASS -> "EXPORTED.CLASS"
      else -> toString()
    }

    val externalId = "JS.$externalIdSuffix"

    // The base key becomes the fallback, so a color scheme that does not set the "JS." key shows
    // the base attributes instead.
    return TextAttributesKey.createTextAttributesKey(externalId, baseKey)
  }

  override fun getDebugName(): String {
    // The four member kinds get fixed English labels; any other entry lowercases its bundle
    // message for messageKey.
    return when (this) {
      INSTANCE_MEMBER_FUNCTION -> "instance method"
      INSTANCE_MEMBER_VARIABLE -> "instance field"
      STATIC_MEMBER_FUNCTION -> "static method"
      STATIC_MEMBER_VARIABLE -> "static field"
      else -> Strings.toLowerCase(JavaScriptCoreBundle.message(messageKey))
    }
  }

  /**
   * Returns whatever the highlighter's getMappedKey gives for the key built above, which lets a
   * highlighter substitute its own key.
   */
  override fun getAttributesKey(highlighter: JSHighlighter): TextAttributesKey {
    return highlighter.getMappedKey(getOrCreateTextAttributesKey())
  }
}
