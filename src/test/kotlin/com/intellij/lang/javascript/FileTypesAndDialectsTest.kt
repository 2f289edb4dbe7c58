/*
 * Checks that file names resolve to the registered JavaScript-family file types, and how
 * BasicDialectDetector picks a dialect. The dialect comes from the project language level stored
 * through JSRootConfiguration, the file's own type, and a per-directory value on
 * BasicDialectDetector.KEY. The dialect test changes these settings in sequence on one project, so
 * each assertion depends on the settings made before it. The later tests check the ordering of
 * JSLanguageLevel and of the dialects that getCombinedLanguageDialect relies on.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.dialects.JSLanguageFeature
import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.lang.javascript.settings.JSRootConfiguration
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class FileTypesAndDialectsTest {
  /**
   * Reading the field forces JavaScriptSupportLoader to be class-initialized before any test body
   * runs; the tests rely on what that initialization sets up.
   */
  init {
    JavaScriptSupportLoader.JAVASCRIPT
  }

  @Test
  fun `registered file types come with their bundle texts and languages`() {
    // "e.js.flow" has two extensions and must resolve to Flow rather than JavaScript, as the names
    // list below asserts.
    val types = listOf("a.js", "b.jsx", "c.ts", "d.tsx", "e.js.flow").map { FileTypeManager.getInstance().getFileTypeByFileName(it) }
    assertEquals(listOf("JavaScript", "JSX", "TypeScript", "TypeScript JSX", "Flow"), types.map { it.name })
    assertEquals(listOf("JavaScript", "JavaScript with JSX", "TypeScript", "TypeScript with JSX", "Flow JavaScript"), types.map { it.description })
    // The cast assumes every resolved type is a LanguageFileType; if one is not, the test fails
    // with a ClassCastException instead of an assertion message.
    assertEquals(listOf("JavaScript", "ECMAScript 6", "TypeScript", "TypeScript JSX", "Flow JS"),
                 types.map { (it as LanguageFileType).language.id })
    assertEquals("Flow", FlowJSFileType.displayName)
  }

  @Test
  fun `the dialect follows the project level, the file type and the directory level`(@TempDir dir: File) {
    val js = file(dir, "x.js")
    val jsx = file(dir, "x.jsx")
    val project = Project()
    // With nothing stored for the project, a plain .js file gets ECMA_SCRIPT_6.
    assertSame(JavaScriptSupportLoader.ECMA_SCRIPT_6, BasicDialectDetector.getLanguageDialect(js, project))

    // Lowering the project level to ES5 turns .js into plain JavascriptLanguage, but .jsx keeps
    // ECMA_SCRIPT_6: the file type's dialect wins over a lower level.
    JSRootConfiguration.getInstance(project).storeLanguageLevelAndUpdateCaches(JSLanguageLevel.ES5)
    assertSame(JavascriptLanguage, BasicDialectDetector.getLanguageDialect(js, project))
    assertSame(JavaScriptSupportLoader.ECMA_SCRIPT_6, BasicDialectDetector.getLanguageDialect(jsx, project))

    // At the FLOW level, .js becomes FLOW_JS, which has TYPES but lacks
    // OPTIONAL_CHAINING_OPERATOR.
    JSRootConfiguration.getInstance(project).storeLanguageLevelAndUpdateCaches(JSLanguageLevel.FLOW)
    val flow = BasicDialectDetector.getLanguageDialect(js, project)!!
    assertSame(JavaScriptSupportLoader.FLOW_JS, flow)
    assertTrue(flow.optionHolder.hasFeature(JSLanguageFeature.TYPES))
    assertFalse(flow.optionHolder.hasFeature(JSLanguageFeature.OPTIONAL_CHAINING_OPERATOR))

    // The value stored on the file's directory overrides the project's FLOW level for x.js, while
    // y.ts in the same directory stays on TypeScript's own language with optional chaining.
    BasicDialectDetector.KEY.setPersistentValue(js.parent, "ES5")
    assertSame(JavascriptLanguage, BasicDialectDetector.getLanguageDialect(js, project))
    val ts = BasicDialectDetector.getLanguageDialect(file(dir, "y.ts"), project)!!
    assertSame(TypeScriptFileType.language, ts)
    assertTrue(ts.optionHolder.hasFeature(JSLanguageFeature.OPTIONAL_CHAINING_OPERATOR))
  }

  @Test
  fun `language levels resolve ids and form a chain`() {
    // Null and unrecognized ids both fall back to ES6; the legacy ids JS_1_5 and JS_1_7 map to ES5
    // and ES6.
    assertSame(JSLanguageLevel.ES6, JSLanguageLevel.ofId(null))
    assertSame(JSLanguageLevel.FLOW, JSLanguageLevel.ofId("FLOW"))
    assertSame(JSLanguageLevel.ES5, JSLanguageLevel.ofId("JS_1_5"))
    assertSame(JSLanguageLevel.ES6, JSLanguageLevel.ofId("JS_1_7"))
    assertSame(JSLanguageLevel.ES6, JSLanguageLevel.ofId("unknown"))
    // These three checks fix the order ES5 < ES6 < FLOW.
    assertTrue(JSLanguageLevel.FLOW.isAtLeast(JSLanguageLevel.ES5))
    assertFalse(JSLanguageLevel.ES5.isAtLeast(JSLanguageLevel.ES6))
    assertFalse(JSLanguageLevel.ES6.isAtLeast(JSLanguageLevel.FLOW))
  }

  @Test
  fun `dialects are at least their bases and the file type wins only over a lower level`() {
    val es6 = JavaScriptSupportLoader.ECMA_SCRIPT_6
    assertTrue(JavaScriptSupportLoader.FLOW_JS.isAtLeast(JavascriptLanguage))
    assertTrue(JavaScriptSupportLoader.TYPESCRIPT_JSX.isAtLeast(es6))
    assertTrue(JavaScriptSupportLoader.TYPESCRIPT.isAtLeast(JavascriptLanguage))
    assertTrue(JavaScriptSupportLoader.TYPESCRIPT.isAtLeast(es6))
    assertFalse(JavascriptLanguage.isAtLeast(es6))
    assertTrue(JavaScriptSupportLoader.TYPESCRIPT.isKindOf(JavascriptLanguage))

    // The level wins only when it is higher: ES5 with an ES6 file gives es6, FLOW with es6 gives
    // FLOW_JS, and a null file dialect at ES6 gives es6.
    assertSame(es6, BasicDialectDetector.getCombinedLanguageDialect(JSLanguageLevel.ES5, es6))
    assertSame(JavaScriptSupportLoader.FLOW_JS, BasicDialectDetector.getCombinedLanguageDialect(JSLanguageLevel.FLOW, es6))
    assertSame(es6, BasicDialectDetector.getCombinedLanguageDialect(JSLanguageLevel.ES6, null))
  }

  /**
   * Writes empty text first so the file exists on disk before the lookup; the !! fails the test if
   * the lookup finds nothing.
   */
  private fun file(dir: File, name: String): VirtualFile =
    LocalFileSystem.getInstance().findFileByIoFile(File(dir, name).apply { writeText("") })!!
}
