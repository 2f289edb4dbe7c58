/*
 * Parses TSX type arguments written right after a JSX tag name, as in `<Comp<string> />`. When `<`
 * follows the tag name, a marker is opened. Each comma-separated argument is then collapsed into
 * one XML_JS_GENERIC_ARG_SCRIPT leaf by counting nesting depth. The list is closed as a
 * TSX_TAG_TYPE_ARGUMENT_LIST node. A later `>` right after such a leaf is consumed as a handled
 * entity.
 */
package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.ecmascript6.JSXXmlTokensParser
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.lang.typescript.BasicTypeScriptStubElementTypes
import com.intellij.psi.tree.IElementType

class TypeScriptXmlTokensParser(parser: JavaScriptParser) : JSXXmlTokensParser(parser) {

  /**
   * Walks raw tokens backward, skipping comments and whitespace, and returns the first other
   * token. This is why `Comp <T>` still counts as a generic tag.
   */
  private fun lookbehindSkipWhitespaces(): IElementType? {
    var i = -1
    var elementType: IElementType? = null
    do {
      // The post-decrement looks at offset -1 first, then -2, and so on.
      elementType = builder.rawLookup(i--)
    } while (elementType in JSTokenTypes.COMMENTS_AND_WHITESPACES)
    return elementType
  }

  override fun parseSpecialTagEntity(firstTokenType: IElementType?): Boolean {
    // Custom generic tag parser that does not take spaces into account
    if (firstTokenType === JSTokenTypes.LT && lookbehindSkipWhitespaces() === JSTokenTypes.XML_TAG_NAME) {
      // The marker opens before `<`, so the `<` belongs to the argument list node.
      val genericArguments = builder.mark()
      builder.advanceLexer() // <
      parseTagGenericArgumentsBody()
      val afterNameAndGenericArgumentsType = builder.tokenType
      // When the closing token was lexed as a tag end, it is remapped to GT but not consumed, so
      // it stays outside the list node.
      if (afterNameAndGenericArgumentsType === JSTokenTypes.XML_TAG_END) {
        builder.remapCurrentToken(JSTokenTypes.GT)
      }
      else if (afterNameAndGenericArgumentsType === JSTokenTypes.GT) {
        // A plain `>` is consumed, so it ends up inside the list node.
        builder.advanceLexer() // >
      }
      genericArguments.done(BasicTypeScriptStubElementTypes.TSX_TAG_TYPE_ARGUMENT_LIST)
      return true
    }
    else if (firstTokenType === JSTokenTypes.GT &&
             lookbehindSkipWhitespaces() === BasicJavaScriptStubElementTypes.XML_JS_GENERIC_ARG_SCRIPT) {
      builder.advanceLexer() // >
      return true
    }
    // False leaves the token to the base JSX parser.
    return false
  }

  private fun parseTagGenericArgumentsBody() {
    // a < b < c && d > e => f > g < h, i < j > => k < l, m > j > => { a : "string", b : string }
    var genericArgument = builder.mark()
    var tokenType = builder.tokenType
    // This starts at 1 because the opening `<` was already consumed. Example `<A, B<C>>`: the
    // comma at depth 1 splits off A, `<` raises the depth to 2, and each `>` lowers it by one. At
    // 0, `B<C>` is collapsed and the method returns with the final `>` still current.
    var ltGtBalance = 1;
    var braceBalance = 0;
    var parenBalance = 0;
    var bracketBalance = 0;
    // The scan stops at a tag end or at end of input. `<` and `>` are counted regardless of the
    // other depths.
    loop@ while (tokenType != null && tokenType !== JSTokenTypes.XML_TAG_END) {
      when (tokenType) {
        JSTokenTypes.LBRACE -> {
          braceBalance++
        }
        JSTokenTypes.RBRACE -> {
          braceBalance--
        }
        JSTokenTypes.XML_LBRACE -> {
          braceBalance++
        }
        JSTokenTypes.XML_RBRACE -> {
          braceBalance--
        }
        JSTokenTypes.LBRACKET -> {
          bracketBalance++
        }
        JSTokenTypes.RBRACKET -> {
          bracketBalance--
        }
        JSTokenTypes.LPAR -> {
          parenBalance++
        }
        JSTokenTypes.RPAR -> {
          parenBalance--
        }
        JSTokenTypes.LT -> {
          ltGtBalance++
        }
        JSTokenTypes.GT -> {
          ltGtBalance--
          if (ltGtBalance == 0) {
            genericArgument.collapse(BasicJavaScriptStubElementTypes.XML_JS_GENERIC_ARG_SCRIPT)
            return
          }
        }
        JSTokenTypes.COMMA -> {
          // Commas inside braces, parens, brackets or nested `<>` stay in the current argument,
          // for example `{a: 1, b: 2}`.
          if (ltGtBalance == 1 && braceBalance == 0 && parenBalance == 0 && bracketBalance == 0) {
            genericArgument.collapse(BasicJavaScriptStubElementTypes.XML_JS_GENERIC_ARG_SCRIPT)
            // The comma is left between two leaves: the current leaf is collapsed before it, and
            // the next one is marked after it.
            builder.advanceLexer() // ,
            tokenType = builder.tokenType
            genericArgument = builder.mark()
            continue@loop
          }
        }
      }
      builder.advanceLexer()
      tokenType = builder.tokenType
    }
    // If the scan ended without reaching depth 0, whatever was collapsed so far becomes the last
    // argument.
    genericArgument.collapse(BasicJavaScriptStubElementTypes.XML_JS_GENERIC_ARG_SCRIPT)
  }
}
