/*
 * Maps each token from the JavaScript highlighting lexer to the text attribute keys the editor
 * paints it with. getTokenHighlights first checks the keyword set, then looks the token up in two
 * maps. Both maps are filled once in Keys: a base key, and an optional overlay key drawn over it.
 * The base key goes first and the overlay second, so the overlay layers on top.
 * JSXmlTokenHighlighter exposes the same two maps as embedded-token attributes, so tokens embedded
 * in other files get the same colors.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.ide.highlighter.EmbeddedTokenHighlighter
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptHighlightingLexer
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lexer.Lexer
import com.intellij.openapi.editor.XmlHighlighterColors
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase
import com.intellij.psi.StringEscapesTokenTypes
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.util.containers.MultiMap

/**
 * Open so dialect subclasses can override getKeywords; dialectOptionsHolder is only handed to the
 * lexer, which decides what tokens are produced.
 */
open class JSHighlighter(val dialectOptionsHolder: DialectOptionHolder) : SyntaxHighlighterBase() {

  /**
   * A new lexer is built on each call, configured by the same dialect options as this highlighter.
   */
  override fun getHighlightingLexer(): Lexer = JavaScriptHighlightingLexer(dialectOptionsHolder)

  /**
   * The keyword check runs before the map lookup, so an overridden getKeywords wins. A token in a
   * subclass keyword set but not in JS_RESERVED_WORDS still gets JS_KEYWORD. A JS reserved word
   * missing from the subclass set still gets JS_KEYWORD too, through baseKeys.
   */
  override fun getTokenHighlights(tokenType: IElementType): Array<TextAttributesKey> =
    when {
      tokenType in getKeywords() -> pack(JS_KEYWORD)
      else -> pack(Keys.baseKeys[tokenType], Keys.overlayKeys[tokenType])
    }

  /**
   * Keys pass through unchanged; this highlighter does no remapping.
   */
  override fun getMappedKey(original: TextAttributesKey): TextAttributesKey = original

  /**
   * Default keyword set for plain JavaScript.
   */
  open fun getKeywords(): TokenSet = JSKeywordSets.JS_RESERVED_WORDS

  companion object {
    @JvmField
    val JS_KEYWORD = JavaScriptHighlightDescriptor.KEYWORD.getOrCreateTextAttributesKey()
    @JvmField
    val JS_STRING = JavaScriptHighlightDescriptor.STRING.getOrCreateTextAttributesKey()
    @JvmField
    val JS_NUMBER = JavaScriptHighlightDescriptor.NUMBER.getOrCreateTextAttributesKey()
    @JvmField
    val JS_REGEXP = JavaScriptHighlightDescriptor.REGEXP.getOrCreateTextAttributesKey()
    @JvmField
    val JS_LINE_COMMENT = JavaScriptHighlightDescriptor.LINE_COMMENT.getOrCreateTextAttributesKey()
    @JvmField
    val JS_BLOCK_COMMENT = JavaScriptHighlightDescriptor.BLOCK_COMMENT.getOrCreateTextAttributesKey()
    @JvmField
    val JS_DOC_COMMENT = JavaScriptHighlightDescriptor.DOC_COMMENT.getOrCreateTextAttributesKey()

    @JvmField
    val JS_OPERATION_SIGN = JavaScriptHighlightDescriptor.OPERATION_SIGN.getOrCreateTextAttributesKey()
    @JvmField
    val JS_PARENTHS = JavaScriptHighlightDescriptor.PARENTHESES.getOrCreateTextAttributesKey()
    @JvmField
    val JS_BRACKETS = JavaScriptHighlightDescriptor.BRACKETS.getOrCreateTextAttributesKey()
    @JvmField
    val JS_BRACES = JavaScriptHighlightDescriptor.BRACES.getOrCreateTextAttributesKey()
    @JvmField
    val JS_COMMA = JavaScriptHighlightDescriptor.COMMA.getOrCreateTextAttributesKey()
    @JvmField
    val JS_DOT = JavaScriptHighlightDescriptor.DOT.getOrCreateTextAttributesKey()
    @JvmField
    val JS_SEMICOLON = JavaScriptHighlightDescriptor.SEMICOLON.getOrCreateTextAttributesKey()
    @JvmField
    val JS_BAD_CHARACTER = JavaScriptHighlightDescriptor.BAD_CHARACTER.getOrCreateTextAttributesKey()
    @JvmField
    val JS_DOC_TAG = JavaScriptHighlightDescriptor.DOC_TAG.getOrCreateTextAttributesKey()
    @JvmField
    val JS_DOC_TAG_NAMEPATH = JavaScriptHighlightDescriptor.DOC_TAG_NAMEPATH.getOrCreateTextAttributesKey()
    @JvmField
    val JS_DOC_TYPE = JavaScriptHighlightDescriptor.DOC_TYPE.getOrCreateTextAttributesKey()

    @JvmField
    val JS_VALID_STRING_ESCAPE = JavaScriptHighlightDescriptor.VALID_STRING_ESCAPE.getOrCreateTextAttributesKey()
    @JvmField
    val JS_INVALID_STRING_ESCAPE = JavaScriptHighlightDescriptor.INVALID_STRING_ESCAPE.getOrCreateTextAttributesKey()

    @JvmField
    val JS_LOCAL_VARIABLE = JavaScriptHighlightDescriptor.LOCAL_VARIABLE.getOrCreateTextAttributesKey()
    @JvmField
    val JS_PARAMETER = JavaScriptHighlightDescriptor.PARAMETER.getOrCreateTextAttributesKey()
    @JvmField
    val JS_INSTANCE_MEMBER_VARIABLE = JavaScriptHighlightDescriptor.INSTANCE_MEMBER_VARIABLE.getOrCreateTextAttributesKey()
    @JvmField
    val JS_STATIC_MEMBER_VARIABLE = JavaScriptHighlightDescriptor.STATIC_MEMBER_VARIABLE.getOrCreateTextAttributesKey()
    @JvmField
    val JS_GLOBAL_VARIABLE = JavaScriptHighlightDescriptor.GLOBAL_VARIABLE.getOrCreateTextAttributesKey()

    @JvmField
    val JS_GLOBAL_FUNCTION = JavaScriptHighlightDescriptor.GLOBAL_FUNCTION.getOrCreateTextAttributesKey()
    @JvmField
    val JS_LOCAL_FUNCTION = JavaScriptHighlightDescriptor.LOCAL_FUNCTION.getOrCreateTextAttributesKey()
    @JvmField
    val ES6_DECORATOR = JavaScriptHighlightDescriptor.DECORATOR.getOrCreateTextAttributesKey()
    @JvmField
    val JS_STATIC_MEMBER_FUNCTION = JavaScriptHighlightDescriptor.STATIC_MEMBER_FUNCTION.getOrCreateTextAttributesKey()
    @JvmField
    val JS_INSTANCE_MEMBER_FUNCTION = JavaScriptHighlightDescriptor.INSTANCE_MEMBER_FUNCTION.getOrCreateTextAttributesKey()

    @JvmField
    val JS_CLASS = JavaScriptHighlightDescriptor.CLASS.getOrCreateTextAttributesKey()
    @JvmField
    val JS_INTERFACE = JavaScriptHighlightDescriptor.INTERFACE.getOrCreateTextAttributesKey()
    @JvmField
    val JS_TYPE_ALIAS = JavaScriptHighlightDescriptor.TYPE_ALIAS.getOrCreateTextAttributesKey()
    @JvmField
    val JS_LABEL = JavaScriptHighlightDescriptor.LABEL.getOrCreateTextAttributesKey()
    @JvmField
    val JS_MODULE_NAME = JavaScriptHighlightDescriptor.MODULE_NAME.getOrCreateTextAttributesKey()
    @JvmField
    val FUNCTION_ARROW = JavaScriptHighlightDescriptor.FUNCTION_ARROW.getOrCreateTextAttributesKey()
    @JvmField
    val JS_PRIMITIVE_TYPE = JavaScriptHighlightDescriptor.PRIMITIVE_TYPE.getOrCreateTextAttributesKey()

    @JvmField
    val JS_EXPORTED_VARIABLE = JavaScriptHighlightDescriptor.EXPORTED_VARIABLE.getOrCreateTextAttributesKey()
    @JvmField
    val JS_EXPORTED_FUNCTION = JavaScriptHighlightDescriptor.EXPORTED_FUNCTION.getOrCreateTextAttributesKey()
    @JvmField
    val JS_EXPORTED_CLASS = JavaScriptHighlightDescriptor.EXPORTED_CLASS.getOrCreateTextAttributesKey()
    @JvmField
    val JSX_CLIENT_COMPONENT = JavaScriptHighlightDescriptor.JSX_CLIENT_COMPONENT.getOrCreateTextAttributesKey()

    @JvmField
    val JS_TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS = JavaScriptHighlightDescriptor.TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS.getOrCreateTextAttributesKey()

    /**
     * Built from the language rather than a descriptor; used for fragments of JavaScript injected
     * into other files.
     */
    @JvmField
    val JS_INJECTED_LANGUAGE_FRAGMENT: TextAttributesKey = EditorColors.createInjectedLanguageFragmentKey(JavascriptLanguage.INSTANCE)

    @JvmStatic
    protected val OPERATORS_LIKE: TokenSet by lazy { TokenSet.orSet(JSTokenTypes.OPERATIONS, JSTokenTypes.ARROWS) }
  }

  /**
   * Both maps are filled once, when Keys is first touched by getTokenHighlights or
   * getEmbeddedTokenAttributes. Puts run in order and a later put for the same token replaces an
   * earlier one, so moving lines changes colors. For example, XML_STYLE_COMMENT gets
   * JS_BLOCK_COMMENT first and ends with XML_COMMENT.
   */
  private object Keys {
    /**
     * One key per token, used as the first element of the highlight array.
     */
    val baseKeys: MutableMap<IElementType, TextAttributesKey> = HashMap()
    /**
     * Keys painted over the base key of the same token; most tokens have none.
     */
    val overlayKeys: MutableMap<IElementType, TextAttributesKey> = HashMap()

    init {
      // Operators go in before reserved words, so any token in both sets ends up with JS_KEYWORD.
      fillMap(baseKeys, OPERATORS_LIKE, JS_OPERATION_SIGN)
      fillMap(baseKeys, JSKeywordSets.JS_RESERVED_WORDS, JS_KEYWORD)
      baseKeys[StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN] = JS_VALID_STRING_ESCAPE
      // Both kinds of invalid escape share one key, so bad character escapes and bad unicode
      // escapes look the same.
      baseKeys[StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN] = JS_INVALID_STRING_ESCAPE
      baseKeys[StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN] = JS_INVALID_STRING_ESCAPE

      baseKeys[JSTokenTypes.NUMERIC_LITERAL] = JS_NUMBER
      baseKeys[JSTokenTypes.STRING_LITERAL] = JS_STRING

      baseKeys[JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL] = JS_STRING
      baseKeys[JSTokenTypes.STRING_TEMPLATE_PART] = JS_STRING
      baseKeys[JSTokenTypes.BACKQUOTE] = JS_STRING
      baseKeys[JSTokenTypes.REGEXP_LITERAL] = JS_REGEXP
      baseKeys[JSTokenTypes.LPAR] = JS_PARENTHS
      baseKeys[JSTokenTypes.RPAR] = JS_PARENTHS
      baseKeys[JSTokenTypes.LBRACE] = JS_BRACES
      baseKeys[JSTokenTypes.RBRACE] = JS_BRACES
      baseKeys[JSTokenTypes.LBRACKET] = JS_BRACKETS
      baseKeys[JSTokenTypes.RBRACKET] = JS_BRACKETS
      baseKeys[JSTokenTypes.COMMA] = JS_COMMA
      baseKeys[JSTokenTypes.DOT] = JS_DOT
      // The elvis token is colored like a plain member-access dot.
      baseKeys[JSTokenTypes.ELVIS] = JS_DOT
      baseKeys[JSTokenTypes.SEMICOLON] = JS_SEMICOLON
      baseKeys[JSTokenTypes.C_STYLE_COMMENT] = JS_BLOCK_COMMENT
      // Overwritten further down with the XML comment color, so this value never survives
      // initialization.
      baseKeys[JSTokenTypes.XML_STYLE_COMMENT] = JS_BLOCK_COMMENT
      baseKeys[JSTokenTypes.DOC_COMMENT] = JS_DOC_COMMENT
      baseKeys[JSTokenTypes.END_OF_LINE_COMMENT] = JS_LINE_COMMENT
      baseKeys[JSTokenTypes.BAD_CHARACTER] = JS_BAD_CHARACTER

      // A doc tag name gets the doc-comment background with the tag color layered over it in
      // overlayKeys.
      baseKeys[JSDocTokenTypes.DOC_TAG_NAME] = JS_DOC_COMMENT
      overlayKeys[JSDocTokenTypes.DOC_TAG_NAME] = JS_DOC_TAG

      // Every JSDoc element type starts with the plain doc-comment color. The three explicit puts
      // after the loop cover those types even if the enumeration leaves them out; tag types and
      // namepaths get their own doc keys.
      for (value in JSDocTokenTypes.enumerateJSDocElementTypes()) {
        baseKeys[value] = JS_DOC_COMMENT
      }
      baseKeys[JSDocTokenTypes.DOC_DESCRIPTION] = JS_DOC_COMMENT
      baseKeys[JSDocTokenTypes.DOC_TAG_TYPE] = JS_DOC_TYPE
      baseKeys[JSDocTokenTypes.DOC_TAG_NAMEPATH] = JS_DOC_TAG_NAMEPATH

      // Every XML token starts with the tag color; the puts after the loop replace or layer over
      // it for specific tokens.
      for (type in JSTokenTypes.XML_TOKENS.types) {
        baseKeys[type] = XmlHighlighterColors.XML_TAG
      }
      // Braces inside XML keep the JS brace color, replacing the tag color the loop assigned.
      baseKeys[JSTokenTypes.XML_LBRACE] = JS_BRACES
      baseKeys[JSTokenTypes.XML_RBRACE] = JS_BRACES

      // These overlayKeys entries layer name and value colors over the XML tag base from baseKeys.
      overlayKeys[JSTokenTypes.XML_TAG_NAME] = XmlHighlighterColors.XML_TAG_NAME
      overlayKeys[JSTokenTypes.XML_NAME] = XmlHighlighterColors.XML_ATTRIBUTE_NAME
      overlayKeys[JSTokenTypes.XML_ATTR_VALUE] = XmlHighlighterColors.XML_ATTRIBUTE_VALUE
      overlayKeys[JSTokenTypes.XML_ATTR_VALUE_END] = XmlHighlighterColors.XML_ATTRIBUTE_VALUE
      overlayKeys[JSTokenTypes.XML_ATTR_VALUE_START] = XmlHighlighterColors.XML_ATTRIBUTE_VALUE
      overlayKeys[JSTokenTypes.XML_ATTR_EQUAL] = XmlHighlighterColors.XML_ATTRIBUTE_VALUE
      overlayKeys[JSTokenTypes.XML_ENTITY_REF] = XmlHighlighterColors.XML_ENTITY_REFERENCE
      // Replaces the JS_BLOCK_COMMENT set earlier, so XML-style comments take the XML comment
      // color.
      baseKeys[JSTokenTypes.XML_STYLE_COMMENT] = XmlHighlighterColors.XML_COMMENT
      baseKeys[JSTokenTypes.XML_TAG_CONTENT] = XmlHighlighterColors.XML_TAG_DATA
    }
  }

  /**
   * Gives embedded-token highlighting the same token colors as this highlighter, taken from Keys.
   */
  class JSXmlTokenHighlighter : EmbeddedTokenHighlighter {
    override fun getEmbeddedTokenAttributes(): MultiMap<IElementType, TextAttributesKey> {
      // A fresh MultiMap is built on each call, sized for every entry of both maps. A token
      // present in both maps gets two values, base first. For example, DOC_TAG_NAME maps to
      // JS_DOC_COMMENT then JS_DOC_TAG.
      val result: MultiMap<IElementType, TextAttributesKey> = MultiMap(Keys.baseKeys.size + Keys.overlayKeys.size)
      result.putAllValues(Keys.baseKeys)
      result.putAllValues(Keys.overlayKeys)
      return result
    }
  }
}
