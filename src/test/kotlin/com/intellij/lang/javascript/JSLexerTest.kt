package com.intellij.lang.javascript

import com.intellij.lang.ParserDefinition
import com.intellij.lexer.Lexer
import com.intellij.openapi.application.ApplicationManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import kotlin.random.Random

class JSLexerTest {
  init {
    JavaScriptSupportLoader.JAVASCRIPT
  }

  private fun lexer(language: String): Lexer =
    (ApplicationManager.getApplication().getExtension("lang.parserDefinition", language) as ParserDefinition).createLexer(null)

  /** The tokens other than white space as `TYPE:text`, checking that they cover the text without gaps. */
  private fun lex(lexer: Lexer, text: String, from: Int = 0): List<String> {
    val tokens = ArrayList<String>()
    lexer.start(text, from, text.length, 0)
    var end = from
    while (lexer.tokenType != null) {
      assertEquals(end, lexer.tokenStart, text)
      end = lexer.tokenEnd
      if (lexer.tokenType !== JSTokenTypes.WHITE_SPACE) tokens += "${lexer.tokenType}:${text.substring(lexer.tokenStart, end)}"
      lexer.advance()
    }
    assertEquals(text.length, end, text)
    return tokens
  }

  private fun js(text: String) = lex(lexer("ECMAScript 6"), text).joinToString(" ")

  @Test
  fun `a slash is division after an operand and a regular expression elsewhere`() {
    assertEquals("IDENTIFIER:a DIV:/ IDENTIFIER:b DIV:/ IDENTIFIER:c", js("a / b / c"))
    assertEquals("REGEXP_LITERAL:/[/]a\\//gi DOT:. IDENTIFIER:t", js("/[/]a\\//gi.t"))
    assertEquals("RPAR:) DIV:/ NUMERIC_LITERAL:2 DIV:/ PLUSPLUS:++ DIV:/ THIS_KEYWORD:this DIV:/ IDENTIFIER:x",
                 js(") / 2 / ++ / this / x"))
    assertEquals("RETURN_KEYWORD:return REGEXP_LITERAL:/=/ TYPEOF_KEYWORD:typeof REGEXP_LITERAL:/x/ RBRACE:} REGEXP_LITERAL:/y/",
                 js("return /=/ typeof /x/ } /y/"))
    assertEquals("IDENTIFIER:x DOT:. RETURN_KEYWORD:return DIV:/ NUMERIC_LITERAL:2", js("x.return / 2"))
    assertEquals("IF_KEYWORD:if LPAR:( IDENTIFIER:f LPAR:( RPAR:) RPAR:) REGEXP_LITERAL:/a/ LPAR:( IDENTIFIER:b RPAR:) DIV:/ IDENTIFIER:c",
                 js("if (f()) /a/ (b) / c"))
    assertEquals("C_STYLE_COMMENT:/**/ DOC_COMMENT:/** d */ C_STYLE_COMMENT:/* c */ END_OF_LINE_COMMENT:// /x/", js("/**/ /** d */ /* c */ // /x/"))
  }

  @Test
  fun `templates nest and numbers and operators are whole tokens`() {
    assertEquals("BACKQUOTE:` STRING_TEMPLATE_PART:a\\` DOLLAR:\$ LBRACE:{ LBRACE:{ IDENTIFIER:b COLON:: BACKQUOTE:` DOLLAR:\$ LBRACE:{ " +
                 "IDENTIFIER:c RBRACE:} STRING_TEMPLATE_PART:\$ BACKQUOTE:` RBRACE:} DIV:/ NUMERIC_LITERAL:2 RBRACE:} STRING_TEMPLATE_PART:e BACKQUOTE:`",
                 js("`a\\`\${{b: `\${c}\$`} / 2}e`"))
    assertEquals(List(7) { "NUMERIC_LITERAL" }, js("0x1Fn 1_000n .5e-3 0b1 0o7 1. 2E+9").split(" ").map { it.substringBefore(':') })
    assertEquals("IDENTIFIER:a QUEST:? NUMERIC_LITERAL:.5 COLON:: IDENTIFIER:a ELVIS:?. IDENTIFIER:b QUEST_QUEST_EQ:??= MULTMULTEQ:**= " +
                 "AND_AND_EQ:&&= DOT_DOT_DOT:... EQGT:=> PRIVATE_IDENTIFIER:#p GT:> GT:> EQ:= STRING_LITERAL:\"x STRING_LITERAL:'\\''",
                 js("a?.5:a?.b ??= **= &&= ... => #p >>= \"x\n'\\''"))
    assertEquals("END_OF_LINE_COMMENT:#!/usr/bin/env node IDENTIFIER:a SHARP:# EXCL:! IDENTIFIER:b", js("#!/usr/bin/env node\na #!b"))
  }

  @Test
  fun `a less-than opens a tag only where the dialect and the look-ahead allow`() {
    assertEquals("RETURN_KEYWORD:return XML_START_TAG_START:< XML_TAG_NAME:a.b TAG_WHITE_SPACE:  XML_NAME:c XML_EQ:= " +
                 "XML_ATTRIBUTE_VALUE_START_DELIMITER:\" XML_ATTRIBUTE_VALUE_TOKEN:1 XML_ATTRIBUTE_VALUE_END_DELIMITER:\" XML_LBRACE:{ " +
                 "LBRACE:{ RBRACE:} XML_RBRACE:} XML_TAG_END:> XML_DATA_CHARACTERS:t XML_LBRACE:{ XML_START_TAG_START:< XML_TAG_END:> " +
                 "XML_END_TAG_START:</ XML_TAG_END:> XML_RBRACE:} XML_ENTITY_REF_TOKEN:&amp; XML_START_TAG_START:< XML_TAG_NAME:i " +
                 "XML_EMPTY_ELEMENT_END:/> XML_END_TAG_START:</ XML_TAG_NAME:a.b XML_TAG_END:> DIV:/ IDENTIFIER:x LT:< IDENTIFIER:y",
                 js("return <a.b c=\"1\"{{}}>t {<></>}&amp;<i/></a.b> / x < y"))
    assertEquals("LT:< IDENTIFIER:T COMMA:, GT:> LPAR:( RPAR:) EQGT:=> XML_START_TAG_START:< XML_TAG_NAME:T XML_TAG_END:>",
                 lex(lexer("TypeScript JSX"), "<T,>() => <T>").joinToString(" "))
    assertEquals("XML_START_TAG_START:< XML_TAG_NAME:F LT:< IDENTIFIER:A LT:< IDENTIFIER:B GT:> GT:> XML_TAG_END:>",
                 lex(lexer("TypeScript JSX"), "<F<A<B>>>").joinToString(" "))
    assertEquals("LT:< IDENTIFIER:T GT:> IDENTIFIER:x", lex(lexer("TypeScript"), "<T>x").joinToString(" "))
    assertEquals("EQ:= LT:< IDENTIFIER:T GT:> LPAR:( IDENTIFIER:x COLON:: IDENTIFIER:T RPAR:) EQGT:=>",
                 lex(lexer("Flow JS"), "= <T>(x: T) =>").joinToString(" "))
  }

  @Test
  fun `contextual words are keyword tokens only in their dialects`() {
    val text = "type declare keyof any async of get"
    assertEquals("TYPE DECLARE KEYOF ANY ASYNC OF GET", lex(lexer("TypeScript"), text).joinToString(" ") { it.substringBefore("_KEYWORD") })
    assertEquals("TYPE DECLARE IDENTIFIER IDENTIFIER ASYNC OF GET", lex(lexer("Flow JS"), text).joinToString(" ") { it.substringBefore("_KEYWORD:").substringBefore(':') })
    assertEquals("IDENTIFIER IDENTIFIER IDENTIFIER IDENTIFIER IDENTIFIER IDENTIFIER GET",
                 lex(JSFlexAdapter(DialectOptionHolder.JS_1_5), text).joinToString(" ") { it.substringBefore("_KEYWORD:").substringBefore(':') })
  }

  @Test
  fun `any input is covered and lexing restarts the same where the state is initial`() {
    val parts = listOf("<a b='c' d={", "}", "{", "</a>", "<>", "`x\${", "`", "/", "/[/]/g", "/*", "*/", "//", "\n", "\"s", "'", "<T,>",
                       "(", ")", "a", "1.5e", "0x", "?.", "=>", " ", "&amp;", "#", "\\u00", "<F<T>>", ">", "return", "/>", "\${")
    val random = Random(1)
    for (language in listOf("ECMAScript 6", "TypeScript", "TypeScript JSX", "Flow JS")) {
      repeat(300) {
        val text = List(random.nextInt(1, 30)) { parts.random(random) }.joinToString("")
        val lexer = lexer(language)
        val all = lex(lexer, text)
        lexer.start(text, 0, text.length, 0)
        while (lexer.tokenType != null && (lexer.state != 0 || lexer.tokenStart == 0)) lexer.advance()
        if (lexer.tokenType != null) {
          val rest = lex(lexer, text, lexer.tokenStart)
          assertEquals(all.takeLast(rest.size), rest, text)
        }
      }
    }
  }
}
