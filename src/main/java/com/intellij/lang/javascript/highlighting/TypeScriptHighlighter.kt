/*
 * Maps TypeScript lexer tokens and JavaScript semantic highlighting keys to TypeScript-specific
 * text attribute keys, so TypeScript code can be styled apart from JavaScript while still
 * inheriting JavaScript colours by default. The companion object defines each TS key with a
 * fallback key, mostly the JavaScript equivalent. The private Keys object then builds two lookup
 * tables from those keys: one from token type to key, one from JavaScript key to TS key. The
 * highlighter consults the token table first and defers to the JavaScript highlighter for anything
 * missing, while the embedded highlighter exposes the same token table to other languages'
 * highlighting.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.ide.highlighter.EmbeddedTokenHighlighter
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSDocTokenTypes.DOC_DESCRIPTION
import com.intellij.lang.javascript.JSDocTokenTypes.DOC_TAG_NAMEPATH
import com.intellij.lang.javascript.JSDocTokenTypes.DOC_TAG_TYPE
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JSTokenTypes.BAD_CHARACTER
import com.intellij.lang.javascript.JSTokenTypes.COMMA
import com.intellij.lang.javascript.JSTokenTypes.C_STYLE_COMMENT
import com.intellij.lang.javascript.JSTokenTypes.DOC_COMMENT
import com.intellij.lang.javascript.JSTokenTypes.DOT
import com.intellij.lang.javascript.JSTokenTypes.END_OF_LINE_COMMENT
import com.intellij.lang.javascript.JSTokenTypes.LBRACE
import com.intellij.lang.javascript.JSTokenTypes.LBRACKET
import com.intellij.lang.javascript.JSTokenTypes.LPAR
import com.intellij.lang.javascript.JSTokenTypes.NUMERIC_LITERAL
import com.intellij.lang.javascript.JSTokenTypes.RBRACE
import com.intellij.lang.javascript.JSTokenTypes.RBRACKET
import com.intellij.lang.javascript.JSTokenTypes.REGEXP_LITERAL
import com.intellij.lang.javascript.JSTokenTypes.RPAR
import com.intellij.lang.javascript.JSTokenTypes.SEMICOLON
import com.intellij.lang.javascript.JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL
import com.intellij.lang.javascript.JSTokenTypes.STRING_LITERAL
import com.intellij.lang.javascript.JSTokenTypes.STRING_TEMPLATE_PART
import com.intellij.lang.javascript.JSTokenTypes.XML_LBRACE
import com.intellij.lang.javascript.JSTokenTypes.XML_RBRACE
import com.intellij.lang.javascript.JSTokenTypes.XML_STYLE_COMMENT
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase
import com.intellij.psi.StringEscapesTokenTypes
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.util.containers.MultiMap
import kotlin.jvm.JvmField
import java.util.HashMap

/**
 * Extends the JavaScript highlighter, so any token or key without a TypeScript entry keeps its
 * JavaScript highlighting; the dialect option holder defaults to TypeScript's own.
 */
open class TypeScriptHighlighter(dialectOptionsHolder: DialectOptionHolder = TypeScriptLanguageDialect.optionHolder) : JSHighlighter(
  dialectOptionsHolder) {

  /**
   * Returns the attribute keys for one token, checked in a fixed order: doc tag names first, then
   * the TypeScript token table, then the JavaScript highlighter's result.
   */
  override fun getTokenHighlights(tokenType: IElementType): Array<TextAttributesKey> {
    // This test runs before the table lookup, so any table entry for DOC_TAG_NAME is ignored here;
    // the tag name gets the doc comment key with the doc tag key layered over it.
    if (tokenType === JSDocTokenTypes.DOC_TAG_NAME) {
      return pack(TS_DOC_COMMENT, TS_DOC_TAG)
    }
    else {
      // For example, LPAR yields a one-element array holding TS_PARENTHS, and NUMERIC_LITERAL
      // yields TS_NUMBER.
      Keys.tsKeys[tokenType]?.let {
        return pack(it)
      }
    }
    // Tokens absent from the table, and null lookups, get whatever the JavaScript highlighter
    // assigns.
    return super.getTokenHighlights(tokenType)
  }

  /**
   * Supplies the TypeScript token-to-key table for tokens embedded in other languages; unlike
   * getTokenHighlights, it has no special case for doc tag names and no JavaScript fallback.
   */
  class XmlTokenHighlighter : EmbeddedTokenHighlighter {
    override fun getEmbeddedTokenAttributes(): MultiMap<IElementType, TextAttributesKey> {
      // A fresh MultiMap is built on every call and the entries are copied into it, so callers
      // that change the result do not alter the shared table.
      val result = MultiMap.create<IElementType, TextAttributesKey>()
      result.putAllValues(Keys.tsKeys)
      return result
    }
  }

  /**
   * Keyword set is the union of the JavaScript keywords and the TypeScript reserved words.
   */
  override fun getKeywords(): TokenSet {
    return TokenSet.orSet(super.getKeywords(), JSKeywordSets.TYPESCRIPT_RESERVED_WORDS)
  }

  /**
   * Swaps a JavaScript semantic key for its TypeScript counterpart, for example JS_PARAMETER
   * becomes TS_PARAMETER; a key with no entry is returned unchanged.
   */
  override fun getMappedKey(original: TextAttributesKey): TextAttributesKey {
    return Keys.ourJsToTSKeyMap.getOrDefault(original, original)
  }

  /**
   * Each key is created with a fallback key whose colours it inherits until a scheme sets its own.
   * Properties initialize in declaration order, so a fallback that names another TS key must be
   * declared below that key.
   */
  companion object {
    @JvmField val TS_KEYWORD: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.KEYWORD", JS_KEYWORD)
    @JvmField val TS_STRING: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.STRING", JS_STRING)
    @JvmField val TS_NUMBER: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.NUMBER", JS_NUMBER)
    @JvmField val TS_REGEXP: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.REGEXP", JS_REGEXP)
    @JvmField val TS_LINE_COMMENT: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.LINE_COMMENT", JS_LINE_COMMENT)
    @JvmField val TS_BLOCK_COMMENT: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.BLOCK_COMMENT", JS_BLOCK_COMMENT)
    @JvmField val TS_DOC_COMMENT: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.DOC_COMMENT", JS_DOC_COMMENT)
    @JvmField val TS_OPERATION_SIGN: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.OPERATION_SIGN", JS_OPERATION_SIGN)
    @JvmField val TS_PARENTHS: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.PARENTHS", JS_PARENTHS)
    @JvmField val TS_BRACKETS: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.BRACKETS", JS_BRACKETS)
    @JvmField val TS_BRACES: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.BRACES", JS_BRACES)
    @JvmField val TS_COMMA: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.COMMA", JS_COMMA)
    @JvmField val TS_DOT: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.DOT", JS_DOT)
    @JvmField val TS_SEMICOLON: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.SEMICOLON", JS_SEMICOLON)
    @JvmField val TS_BAD_CHARACTER: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.BADCHARACTER", JS_BAD_CHARACTER)
    @JvmField val TS_DOC_TAG: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.DOC_TAG", JS_DOC_TAG)
    @JvmField val TS_DOC_TAG_NAMEPATH: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.DOC_TAG_NAMEPATH", JS_DOC_TAG_NAMEPATH)
    /**
     * Doc types fall back to TS_DOC_TAG_NAMEPATH, which falls back to JS_DOC_TAG_NAMEPATH, giving
     * a two-step inheritance chain.
     */
    @JvmField val TS_DOC_TYPE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.DOC_TYPE", TS_DOC_TAG_NAMEPATH)
    @JvmField val TS_VALID_STRING_ESCAPE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.VALID_STRING_ESCAPE", JS_VALID_STRING_ESCAPE)
    @JvmField val TS_INVALID_STRING_ESCAPE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.INVALID_STRING_ESCAPE", JS_INVALID_STRING_ESCAPE)
    @JvmField val TS_LOCAL_VARIABLE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.LOCAL_VARIABLE", JS_LOCAL_VARIABLE)
    @JvmField val TS_PARAMETER: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.PARAMETER", JS_PARAMETER)
    /**
     * Type parameters, enum members, enums and module names get their keys from the highlight
     * descriptor rather than from a direct createTextAttributesKey call here.
     */
    @JvmField val TS_TYPE_PARAMETER: TextAttributesKey = TypeScriptHighlightDescriptor.TYPE_PARAMETER.getOrCreateTextAttributesKey()
    @JvmField val TS_INSTANCE_MEMBER_VARIABLE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.INSTANCE_MEMBER_VARIABLE", JS_INSTANCE_MEMBER_VARIABLE)
    @JvmField val TS_STATIC_MEMBER_VARIABLE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.STATIC_MEMBER_VARIABLE", JS_STATIC_MEMBER_VARIABLE)
    @JvmField val TS_ENUM_MEMBER: TextAttributesKey = TypeScriptHighlightDescriptor.ENUM_MEMBER.getOrCreateTextAttributesKey()
    @JvmField val TS_GLOBAL_VARIABLE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.GLOBAL_VARIABLE", JS_GLOBAL_VARIABLE)
    @JvmField val TS_GLOBAL_FUNCTION: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.GLOBAL_FUNCTION", JS_GLOBAL_FUNCTION)
    @JvmField val TS_LOCAL_FUNCTION: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.LOCAL_FUNCTION", JS_LOCAL_FUNCTION)
    @JvmField val TS_DECORATOR: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.DECORATOR", ES6_DECORATOR)
    @JvmField val TS_STATIC_MEMBER_FUNCTION: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.STATIC_MEMBER_FUNCTION", JS_STATIC_MEMBER_FUNCTION)
    @JvmField val TS_INSTANCE_MEMBER_FUNCTION: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.INSTANCE_MEMBER_FUNCTION", JS_INSTANCE_MEMBER_FUNCTION)
    @JvmField val TS_CLASS: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.CLASS", JS_CLASS)
    /**
     * Interfaces inherit from the platform's default interface-name colour rather than from a
     * JavaScript key.
     */
    @JvmField val TS_INTERFACE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.INTERFACE", DefaultLanguageHighlighterColors.INTERFACE_NAME)
    @JvmField val TS_ENUM: TextAttributesKey = TypeScriptHighlightDescriptor.ENUM.getOrCreateTextAttributesKey()
    /**
     * Type aliases and primitive types inherit from other TS keys, so recolouring interfaces or
     * keywords in TypeScript also changes them.
     */
    @JvmField val TS_TYPE_ALIAS: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.TYPE.ALIAS", TS_INTERFACE)
    @JvmField val TS_PRIMITIVE_TYPES: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.PRIMITIVE.TYPES", TS_KEYWORD)
    @JvmField val TS_MODULE_NAME: TextAttributesKey = TypeScriptHighlightDescriptor.MODULE_NAME.getOrCreateTextAttributesKey()
    /**
     * The fallback is written as JSHighlighter.FUNCTION_ARROW because the unqualified name would
     * refer to this property itself.
     */
    @JvmField val FUNCTION_ARROW: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.FUNCTION_ARROW", JSHighlighter.FUNCTION_ARROW)
    /**
     * Exported variables, functions and classes inherit from the TS global or class keys, not
     * directly from JavaScript keys.
     */
    @JvmField val TS_EXPORTED_VARIABLE: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.EXPORTED_VARIABLE", TS_GLOBAL_VARIABLE)
    @JvmField val TS_EXPORTED_FUNCTION: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.EXPORTED_FUNCTION", TS_GLOBAL_FUNCTION)
    @JvmField val TS_EXPORTED_CLASS: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.EXPORTED_CLASS", TS_CLASS)
    @JvmField val TS_LABEL: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.LABEL", JS_LABEL)

    @JvmField val TS_TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS: TextAttributesKey =
      TextAttributesKey.createTextAttributesKey("TS.TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS", JS_TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS)

    /**
     * Background key for fragments of TypeScript injected into other files, created through the
     * editor colours helper for the TypeScript language.
     */
    @JvmField val TS_INJECTED_LANGUAGE_FRAGMENT: TextAttributesKey = EditorColors.createInjectedLanguageFragmentKey(JavaScriptSupportLoader.TYPESCRIPT)
    /**
     * Created with no fallback key, so it inherits no colours from another key.
     */
    @JvmField val TS_TYPE_GUARD: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TS.TYPE_GUARD")
  }

  /**
   * Holds both lookup tables. Its init blocks run in textual order on first access, so tsKeys is
   * fully filled before ourJsToTSKeyMap is created.
   */
  private object Keys {
    val tsKeys: MutableMap<IElementType, TextAttributesKey> = HashMap()

    init {
      // Each fillMap call maps every token in the set to one key, and later writes overwrite
      // earlier ones. A token that is both an operator and a reserved word therefore ends up with
      // TS_KEYWORD.
      fillMap(tsKeys, OPERATORS_LIKE, TS_OPERATION_SIGN)
      fillMap(tsKeys, JSKeywordSets.TYPESCRIPT_RESERVED_WORDS, TS_KEYWORD)
      // Both invalid escape kinds, character and unicode, share one key, so they cannot be
      // coloured differently.
      tsKeys[StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN] = TS_VALID_STRING_ESCAPE
      tsKeys[StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN] = TS_INVALID_STRING_ESCAPE
      tsKeys[StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN] = TS_INVALID_STRING_ESCAPE
      tsKeys[NUMERIC_LITERAL] = TS_NUMBER
      tsKeys[STRING_LITERAL] = TS_STRING
      tsKeys[SINGLE_QUOTE_STRING_LITERAL] = TS_STRING
      // Template string parts and the backquotes around them use the plain string key, so a whole
      // template literal looks like an ordinary string.
      tsKeys[STRING_TEMPLATE_PART] = TS_STRING
      tsKeys[JSTokenTypes.BACKQUOTE] = TS_STRING

      tsKeys[REGEXP_LITERAL] = TS_REGEXP
      tsKeys[LPAR] = TS_PARENTHS
      tsKeys[RPAR] = TS_PARENTHS
      tsKeys[LBRACE] = TS_BRACES
      tsKeys[RBRACE] = TS_BRACES
      // Braces from embedded XML share the ordinary brace key.
      tsKeys[XML_LBRACE] = TS_BRACES
      tsKeys[XML_RBRACE] = TS_BRACES
      tsKeys[LBRACKET] = TS_BRACKETS
      tsKeys[RBRACKET] = TS_BRACKETS
      tsKeys[COMMA] = TS_COMMA
      tsKeys[DOT] = TS_DOT
      tsKeys[SEMICOLON] = TS_SEMICOLON

      // XML-style comments are coloured as block comments.
      tsKeys[C_STYLE_COMMENT] = TS_BLOCK_COMMENT
      tsKeys[XML_STYLE_COMMENT] = TS_BLOCK_COMMENT
      tsKeys[DOC_COMMENT] = TS_DOC_COMMENT
      tsKeys[END_OF_LINE_COMMENT] = TS_LINE_COMMENT
      tsKeys[BAD_CHARACTER] = TS_BAD_CHARACTER

      // The arrow token maps to the TS arrow key, which falls back to the JavaScript arrow key.
      tsKeys[JSTokenTypes.EQGT] = FUNCTION_ARROW

      // Every JSDoc element type starts as plain doc comment text; the specific doc keys below
      // must come after this loop, or the loop would overwrite them.
      for (jsDocTokenType in JSDocTokenTypes.enumerateJSDocElementTypes()) {
        tsKeys[jsDocTokenType] = TS_DOC_COMMENT
      }
      // These three are set explicitly whether or not the enumeration above yields them; tag types
      // and namepaths get their own doc keys.
      tsKeys[DOC_DESCRIPTION] = TS_DOC_COMMENT
      tsKeys[DOC_TAG_TYPE] = TS_DOC_TYPE
      tsKeys[DOC_TAG_NAMEPATH] = TS_DOC_TAG_NAMEPATH
    }

    /**
     * Declared after the token table's init block, so it is created only once that table is built;
     * getMappedKey reads it.
     */
    val ourJsToTSKeyMap: MutableMap<TextAttributesKey, TextAttributesKey> = HashMap()

    /**
     * Maps only semantic and scheme-level keys; a JavaScript key not listed here keeps its
     * JavaScript styling through getMappedKey.
     */
    init {
      ourJsToTSKeyMap[JS_PARAMETER] = TS_PARAMETER
      ourJsToTSKeyMap[JS_INSTANCE_MEMBER_VARIABLE] = TS_INSTANCE_MEMBER_VARIABLE
      ourJsToTSKeyMap[JS_LOCAL_VARIABLE] = TS_LOCAL_VARIABLE
      ourJsToTSKeyMap[JS_GLOBAL_VARIABLE] = TS_GLOBAL_VARIABLE
      ourJsToTSKeyMap[JS_GLOBAL_FUNCTION] = TS_GLOBAL_FUNCTION
      ourJsToTSKeyMap[JS_LOCAL_FUNCTION] = TS_LOCAL_FUNCTION
      ourJsToTSKeyMap[ES6_DECORATOR] = TS_DECORATOR
      ourJsToTSKeyMap[JS_INSTANCE_MEMBER_FUNCTION] = TS_INSTANCE_MEMBER_FUNCTION
      ourJsToTSKeyMap[JS_STATIC_MEMBER_FUNCTION] = TS_STATIC_MEMBER_FUNCTION
      ourJsToTSKeyMap[JS_STATIC_MEMBER_VARIABLE] = TS_STATIC_MEMBER_VARIABLE
      ourJsToTSKeyMap[JS_CLASS] = TS_CLASS
      ourJsToTSKeyMap[JS_INTERFACE] = TS_INTERFACE
      ourJsToTSKeyMap[JS_TYPE_ALIAS] = TS_TYPE_ALIAS
      ourJsToTSKeyMap[JS_DOC_COMMENT] = TS_DOC_COMMENT
      ourJsToTSKeyMap[JS_TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS] = TS_TEMPLATE_LITERAL_PLACEHOLDER_DELIMITERS
      ourJsToTSKeyMap[JS_EXPORTED_VARIABLE] = TS_EXPORTED_VARIABLE
      ourJsToTSKeyMap[JS_EXPORTED_FUNCTION] = TS_EXPORTED_FUNCTION
      ourJsToTSKeyMap[JS_EXPORTED_CLASS] = TS_EXPORTED_CLASS
      ourJsToTSKeyMap[JS_LABEL] = TS_LABEL
      // Mapping JS_KEYWORD means keywords marked by the JavaScript highlighting logic also pick up
      // the TypeScript keyword colour.
      ourJsToTSKeyMap[JS_KEYWORD] = TS_KEYWORD
    }
  }
}
