/*
 * Checks that the registered syntax highlighters and the string and JSDoc lexers split text into
 * the expected tokens. The tokens helper drives any Lexer over a range and asserts that the token
 * texts, joined in order, rebuild that range exactly, so every expected list also proves there are
 * no gaps. The first test goes through SyntaxHighlighterFactory for real files and maps token
 * texts to TextAttributesKey external names. The other tests construct JSStringLiteralLexer and
 * JSDocLexerFactory lexers directly.
 */
package com.intellij.lang.javascript

import com.intellij.lexer.Lexer
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.text.CharacterIterator

class HighlightingTest {
  /**
   * Renders each token as TYPE:text; the final assertion strips everything up to the first colon
   * and compares the concatenation with text[start, end).
   */
  private fun tokens(lexer: Lexer, text: String, start: Int = 0, end: Int = text.length): List<String> {
    val result = ArrayList<String>()
    // Initial state 0, so lexing starts as if at the beginning of a document.
    lexer.start(text, start, end, 0)
    while (lexer.tokenType != null) {
      result += "${lexer.tokenType}:${text.substring(lexer.tokenStart, lexer.tokenEnd)}"
      lexer.advance()
    }
    assertEquals(text.substring(start, end), result.joinToString("") { it.substringAfter(':') })
    return result
  }

  @Test
  fun `a file's registered highlighter gives each token its keys`(@TempDir dir: File) {
    // Maps each token text to its keys across both files; toMap keeps the last entry when a text
    // such as a space occurs more than once.
    val keys = listOf("a.js" to "const s = \"\\n\"", "b.ts" to "/** @param {T} x */ type N = number").flatMap { (name, text) ->
      val file = LocalFileSystem.getInstance().findFileByIoFile(File(dir, name).apply { writeText(text) })!!
      val highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(file.fileType, Project(), file)!!
      val lexer = highlighter.highlightingLexer.apply { start(text) }
      // The sequence ends when tokenType is null and let yields null; advance also runs once on
      // that final step, which is harmless.
      generateSequence {
        lexer.tokenType?.let { t -> text.substring(lexer.tokenStart, lexer.tokenEnd) to highlighter.getTokenHighlights(t).map { it.externalName } }
          .also { lexer.advance() }
      }.toList()
    }.toMap()
    assertEquals(listOf("JS.KEYWORD"), keys["const"])
    assertEquals(listOf("JS.VALID_STRING_ESCAPE"), keys["\\n"])
    assertEquals(listOf("TS.KEYWORD"), keys["type"])
    // Inside a doc comment a tag carries two keys, the comment's key first and then the tag's own.
    assertEquals(listOf("TS.DOC_COMMENT", "TS.DOC_TAG"), keys["@param"])
    // With a null file the highlighter is chosen from the file type alone, and each doc type and
    // namepath token maps to exactly one key.
    val ts = SyntaxHighlighterFactory.getSyntaxHighlighter(TypeScriptFileType, Project(), null)!!
    assertEquals(listOf("TS.DOC_TYPE", "TS.DOC_TAG_NAMEPATH"),
                 listOf(JSDocTokenTypes.DOC_TAG_TYPE, JSDocTokenTypes.DOC_TAG_NAMEPATH).map { ts.getTokenHighlights(it).single().externalName })
  }

  @Test
  fun `escapes split strings strictly and templates leniently`() {
    // Holds one well-formed and one malformed example of each escape kind, plus an octal escape
    // and a backslash-newline line continuation.
    val escapes = "\\n \\x4g \\u12\" \\u{1F600} \\07 \\\n"
    assertEquals(listOf("STRING_LITERAL:\"", "VALID_STRING_ESCAPE_TOKEN:\\n", "STRING_LITERAL: ", "INVALID_CHARACTER_ESCAPE_TOKEN:\\x4",
                        "STRING_LITERAL:g ", "INVALID_UNICODE_ESCAPE_TOKEN:\\u12", "STRING_LITERAL:\" ", "VALID_STRING_ESCAPE_TOKEN:\\u{1F600}",
                        "STRING_LITERAL: ", "VALID_STRING_ESCAPE_TOKEN:\\07", "STRING_LITERAL: ", "VALID_STRING_ESCAPE_TOKEN:\\\n"),
                 tokens(JSStringLiteralLexer('"', JSTokenTypes.STRING_LITERAL, "/", true, true, false), "\"$escapes"))
    // In a template a malformed escape is no escape: its backslash stays template text.
    assertEquals(listOf("VALID_STRING_ESCAPE_TOKEN:\\n", "STRING_TEMPLATE_PART: ", "STRING_TEMPLATE_PART:\\", "STRING_TEMPLATE_PART:x4g ",
                        "STRING_TEMPLATE_PART:\\", "STRING_TEMPLATE_PART:u12\" ", "VALID_STRING_ESCAPE_TOKEN:\\u{1F600}",
                        "STRING_TEMPLATE_PART: ", "VALID_STRING_ESCAPE_TOKEN:\\07", "STRING_TEMPLATE_PART: ", "VALID_STRING_ESCAPE_TOKEN:\\\n"),
                 tokens(JSStringLiteralLexer(CharacterIterator.DONE, JSTokenTypes.STRING_TEMPLATE_PART, "/", true, true, true), escapes))
  }

  @Test
  fun `doc comment tokens cover the comment, its tags and types`() {
    val text = "x /**\n * See {@link A}.\n * @param {Array<T>|(B.c[])} x\n * @returns {{a: B}} y\n **/ z"
    // Highlighting mode (true) emits DOC_WHITESPACE_HIGHLIGHTING tokens, which are dropped here,
    // and the DOC_ prefix is stripped to keep the expected string short.
    val doc = tokens(JSDocLexerFactory().create(true), text, 2, text.lastIndexOf(' '))
        .filter { !it.startsWith("DOC_WHITESPACE_HIGHLIGHTING") }.joinToString(" ") { it.removePrefix("DOC_") }
    assertEquals("COMMENT_START:/** COMMENT_LEADING_ASTERISKS:* COMMENT_DATA:See COMMENT_DATA:{@link COMMENT_DATA:A}. " +
                 "COMMENT_LEADING_ASTERISKS:* TAG_NAME:@param LBRACE:{ NAMEPATH_PART:Array LT:< NAMEPATH_PART:T GT:> COMMENT_DATA:| " +
                 "LPAR:( NAMEPATH_PART:B.c LBRACKET:[ RBRACKET:] RPAR:) RBRACE:} COMMENT_DATA:x COMMENT_LEADING_ASTERISKS:* " +
                 "TAG_NAME:@returns LBRACE:{ LBRACE:{ NAMEPATH_PART:a COMMENT_DATA:: NAMEPATH_PART:B RBRACE:} RBRACE:} COMMENT_DATA:y " +
                 "COMMENT_LEADING_ASTERISKS:* COMMENT_END:*/", doc)
    // Outside highlighting whitespace is plain; an unclosed type and a bare comment end at the comment end.
    assertEquals(listOf("DOC_COMMENT_START:/**", "WHITE_SPACE: ", "DOC_TAG_NAME:@type", "WHITE_SPACE: ", "DOC_LBRACE:{",
                        "DOC_NAMEPATH_PART:A", "DOC_COMMENT_END:*/"), tokens(JSDocLexerFactory().create(false), "/** @type {A*/"))
    assertEquals(listOf("DOC_COMMENT_START:/**", "DOC_COMMENT_END:*/"), tokens(JSDocLexerFactory().create(false), "/***/"))
  }
}
