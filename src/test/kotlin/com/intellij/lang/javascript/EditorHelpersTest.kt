/*
 * Runs the editor helpers end to end: each test writes source text to a new file in a JUnit
 * temporary directory, opens it as an editor and compares the text a helper returns. Offsets count
 * from zero in the file text, and a range prints as start and exclusive end, so (44,49) is the
 * five characters of "[key]".
 */
package com.intellij.lang.javascript

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LineWrapPositionStrategy
import com.intellij.openapi.project.Project
import example.braces
import example.indent
import example.openEditor
import example.quote
import example.select
import example.strip
import example.wrap
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

/** The editor helpers, each run as the example host runs it on a file. */
class EditorHelpersTest {
  @TempDir
  lateinit var dir: File
  private val project = Project()
  private var files = 0

  /**
   * files numbers the names f0, f1 and so on, so every call gets a new file even when one test
   * opens several.
   */
  private fun open(text: String, extension: String = "js"): Editor =
    openEditor(project, File(dir, "f${files++}.$extension").apply { writeText(text) }.path)

  @Test
  fun `braces are paired`() {
    // In "x = {a: 1, b: [2]};" the braces sit at 4 and 17 and the brackets at 14 and 16; each
    // opener names the token type after it, and the object literal starts at its own brace.
    assertEquals("""
      { 4 -> 17; paired braces allowed before IDENTIFIER: false; construct starts at 4
      [ 14 -> 16; paired braces allowed before NUMERIC_LITERAL: false
      ] 16 -> 14
      } 17 -> 4
    """.trimIndent(), braces(project, open("x = {a: 1, b: [2]};")))
  }

  @Test
  fun `a brace before its closing parenthesis stops matching, pairing is allowed before whitespace and the end, a block starts at its statement`() {
    // In "f([)" the ")" at 3 closes the parenthesis, so the bracket at 2 finds no partner.
    assertEquals("""
      ( 1 -> 3; paired braces allowed before LBRACKET: false
      [ 2 -> none; paired braces allowed before RPAR: true
      ) 3 -> 1
    """.trimIndent(), braces(project, open("f([)")))
    // In "if (a) { }\n(" the block brace at 7 reports construct start 0, the if keyword, and the
    // last "(" at 11 has no token after it, printed as null.
    val lines = braces(project, open("if (a) { }\n(")).lines()
    assertEquals("{ 7 -> 9; paired braces allowed before WHITE_SPACE: true; construct starts at 0", lines[2])
    assertEquals("( 11 -> none; paired braces allowed before null: true", lines[4])
  }

  @Test
  fun `a quote before an unclosed string opens it`() {
    // Offset 4 is the double quote opening a string that is never closed.
    assertEquals("opening quote: true, closing quote: false, non-closed literal: true", quote(project, open("s = \"abc"), 4))
  }

  @Test
  fun `closing quotes, and backquotes of an empty template`() {
    // Offset 7 is the closing single quote of 'ab'.
    assertEquals("opening quote: false, closing quote: true, non-closed literal: false", quote(project, open("s = 'ab';"), 7))
    val template = open("s = ``;")
    // In "s = ``;" the backquote at 4 reports as an opening quote of a non-closed literal and the
    // one at 5 as a closing quote.
    assertEquals("opening quote: true, closing quote: false, non-closed literal: true", quote(project, template, 4))
    assertTrue(quote(project, template, 5).contains("closing quote: true"))
  }

  @Test
  fun `a line after an opening brace is indented one level more than the brace's line, after a closing brace as much`() {
    val editor = open("function f() {\n  if (a) {\n    b();\n  }\n}\n")
    // Offsets 25, 34 and 38 are the line ends after "  if (a) {", "    b();" and "  }", giving 2 +
    // 4 = 6, 4 and 2 spaces; 31 lies inside "b();" and gets that line's 4.
    assertEquals("\"      \" (6 characters)", indent(project, editor, 25))
    assertEquals("\"  \" (2 characters)", indent(project, editor, 38))
    assertEquals("\"    \" (4 characters)", indent(project, editor, 34))
    assertEquals("\"    \" (4 characters)", indent(project, editor, 31))
    assertEquals("\"\" (0 characters)", indent(project, editor, 0))
  }

  @Test
  fun `trailing spaces are kept inside template literals and stripped elsewhere`() {
    // The spaces inside the template survive, and so do those after "`;" on the line where it
    // ends; the tab after "b = 2;" is stripped, and the TypeScript file is stripped the same way.
    assertEquals("a = 1;\nt = `x  \ny  `;  \nb = 2;\n", strip(project, open("a = 1;  \nt = `x  \ny  `;  \nb = 2;\t\n")))
    assertEquals("t = 1;\n", strip(project, open("t = 1;  \n", "ts")))
  }

  @Test
  fun `a long comment is wrapped at its last space before the offset`() {
    // The spaces of "// a long comment here" sit at 2, 4 and 9; the last one before 15 is at 9.
    assertEquals("9", wrap(project, open("// a long comment here\nx = 1;"), 15))
  }

  @Test
  fun `strings wrap, code and the first characters of a comment do not, soft wraps take the default`() {
    val editor = open("s = \"aaa bbb ccc\"; // x\n")
    // The string runs from 4 to 16 with spaces at 8 and 12, so offset 15 wraps at 12; offset 2 is
    // in code and 22 is the x right after "// ", both -1.
    assertEquals("12", wrap(project, editor, 15))
    assertEquals("-1", wrap(project, editor, 2))
    assertEquals("-1", wrap(project, editor, 22))
    val strategy = ApplicationManager.getApplication().getExtension("lang.lineWrapStrategy", "JavaScript") as LineWrapPositionStrategy
    // Called directly with range 0 to 22, preferred offset 15 and the soft-wrap flag set, the
    // strategy answers 13, one past the space at 12.
    assertEquals(13, strategy.calculateWrapPosition(editor.document, project, 0, 22, 15, false, true))
  }

  @Test
  fun `the selectioners offer the for header, a computed name, a string, arguments, a property with its comma, inner lines and template parts`() {
    val text = "for (i = 0; i < n; i++) {\n  f(a, b);\n}\nx = {[key]: \"str\", c: 1};\nt = `a\${b}c`;\n"
    val editor = open(text)
    // Offset 6 is inside the for header, 29 and 30 fall in the call "f(a, b)", 45 inside "key", 53
    // inside "str", 70 just past the backquote, and 8 in the tagged template is its x.
    val inFor = select(project, editor, 6)
    assertTrue(inFor.contains("JavaScriptForStatementParensContentSelectioner: (5,22) \"i = 0; i < n; i++\""), inFor)
    assertTrue(select(project, editor, 29).contains("JavaScriptStatementGroupSelectioner: (26,37) \"  f(a, b);\\n\""))
    assertTrue(select(project, editor, 30).contains("JavaScriptParameterListSelectioner: (30,34) \"a, b\""))
    val inName = select(project, editor, 45)
    assertTrue(inName.contains("JavaScriptComputedPropertyNameSelectioner: (44,49) \"[key]\""), inName)
    assertTrue(inName.contains("JavaScriptPropertyCommaSelectioner: (44,57) \"[key]: \"str\",\""), inName)
    assertTrue(select(project, editor, 53).contains("JavaScriptLiteralSelectioner: (52,55) \"str\""))
    val inTemplate = select(project, editor, 70)
    assertTrue(inTemplate.contains("JavaScriptStringTemplateSelectioner: (69,77) \"`a\${b}c`\", (70,76) \"a\${b}c\", (71,75) \"\${b}\""), inTemplate)
    assertTrue(select(project, open("u = tag`x\${y}`;"), 8).contains(
      "TAGGED_TEMPLATE_EXPRESSION (4,14) JavaScriptStringTemplateSelectioner: (4,14) \"tag`x\${y}`\", (7,14) \"`x\${y}`\", (8,13)"))
  }
}
