/*
 * Parses Flow snippets with the parser definition registered under a language id and renders each
 * tree as a compact string for comparison. The compact and kids helpers flatten an AST: whitespace
 * is dropped, leaves show their text, error elements show "!" plus their message, and thin wrapper
 * nodes collapse into their child. The check helper parses each case separately, with a fresh
 * PsiBuilderImpl over that case's text. It joins all expected and all actual lines into two
 * strings, so one failure shows every case side by side. One test instead loads a real .js.flow
 * file through PsiManager to confirm the file-type route.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.ASTNode
import com.intellij.lang.ParserDefinition
import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.CompositeElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class FlowParsingTest {
  /**
   * Forces JavaScriptSupportLoader's class initialization before any parsing.
   */
  init {
    JavaScriptSupportLoader.JAVASCRIPT
  }

  /**
   * One project is shared by every parse in the class.
   */
  private val project = Project()
  /**
   * Element types that compact collapses when they have fewer than two non-whitespace children.
   */
  private val wrappers = setOf("REFERENCE_EXPRESSION", "SINGLE_TYPE", "ATTRIBUTE_LIST")

  /** Leaves as their text, errors as !message, single-child wrappers as their child, others as TYPE(children). */
  private fun compact(node: ASTNode): String = when {
    // Error elements are tested first because they are composites too and would otherwise print as
    // TYPE(...).
    node is CompositeElement.ErrorElement -> "!" + node.errorDescription
    // Only childless non-composites print as text, so an empty composite falls through to the last
    // branch and prints as "TYPE()".
    node.firstChildNode == null && node !is CompositeElement -> node.text
    // One child prints as that child, for example a REFERENCE_EXPRESSION around x prints as "x".
    // No children gives "", which the last branch filters out of its parent's list.
    node.elementType.toString() in wrappers && kids(node).size < 2 -> kids(node).joinToString { compact(it) }
    else -> node.elementType.toString() + "(" + kids(node).map { compact(it) }.filter { it != "" }.joinToString(" ") + ")"
  }

  /**
   * Siblings in tree order without whitespace; comment nodes are kept.
   */
  private fun kids(node: ASTNode) = generateSequence(node.firstChildNode) { it.treeNext }.filter { it !is PsiWhiteSpace }.toList()

  /**
   * language comes after the vararg, so callers must pass it by name.
   */
  private fun check(vararg cases: Pair<String, String>, language: String = "Flow JS") {
    val definition = ApplicationManager.getApplication().getExtension("lang.parserDefinition", language) as ParserDefinition
    assertEquals(cases.joinToString("\n") { it.first + " => " + it.second }, cases.joinToString("\n") {
      // Only the root's children are rendered, so the file node itself never appears in the
      // expected strings.
      it.first + " => " + kids(definition.createParser(project).parse(definition.fileNodeType, PsiBuilderImpl(project, definition, it.first))).joinToString(" ") { compact(it) }
    })
  }

  @Test
  fun `a js flow file parses through the registered parser definition`(@TempDir dir: File) {
    val text = "import type { A } from './a';\nexport opaque type Id: string = string;\ninterface I { f(string): ?I }\n" +
               "declare module 'm' { declare module.exports: {| +a: * |}; }\ndeclare export function g<+T: Object>(x?: T): void;\n"
    // The .js.flow name is what makes PsiManager pick the Flow language, which the first assertion
    // checks.
    val file = LocalFileSystem.getInstance().findFileByIoFile(File(dir, "a.js.flow").apply { writeText(text) })!!
    val root = PsiManager.getInstance(project).findFile(file)!!.node
    // Leaf tokens at the top level, such as semicolons, are dropped, and each statement is cut to
    // its type name before the "(".
    assertEquals("Flow JS IMPORT_DECLARATION TYPESCRIPT_TYPE_ALIAS TYPESCRIPT_INTERFACE FLOW_MODULE FLOW_JS_FUNCTION",
                 root.psi.language.id + " " + kids(root).filter { it is CompositeElement }.joinToString(" ") { compact(it).substringBefore('(') })
    // No '!' anywhere in the rendering means no error element; on failure the whole tree is
    // printed as the message.
    assertEquals(false, compact(root).contains('!'), compact(root))
  }

  @Test
  fun `declarations, imports and exports`() = check(
    "import typeof C from 'c'; export type { T }" to "IMPORT_DECLARATION(import typeof IMPORTED_BINDING(C) FROM_CLAUSE(from 'c') ;) EXPORT_DECLARATION(export type { EXPORT_SPECIFIER(T) })",
    "import { type A, typeof B, C } from 'm'" to "IMPORT_DECLARATION(import NAMED_IMPORTS({ IMPORT_SPECIFIER(type A) , IMPORT_SPECIFIER(typeof B) , IMPORT_SPECIFIER(C) }) FROM_CLAUSE(from 'm'))",
    "declare export { a }; declare export * from 'm'; declare class A mixins B {}" to "DECLARE_EXPORT_DECLARATION(declare EXPORT_DECLARATION(export { EXPORT_SPECIFIER(a) } ;)) " +
      "DECLARE_EXPORT_DECLARATION(declare EXPORT_DECLARATION(export NAMESPACE_EXPORT(*) FROM_CLAUSE(from 'm') ;)) " +
      "FLOW_JS_CLASS(declare class A ES6_EXTENDS_LIST(mixins EXTENDS_LIST_MEMBER(B)) { })",
    "opaque type O: S; export type T<-U> = U" to
      "TYPESCRIPT_TYPE_ALIAS(opaque type O : TYPE_PARAMETER_CONSTRAINT(S) ;) TYPESCRIPT_TYPE_ALIAS(export type T TYPE_PARAMETER_LIST(< TYPE_PARAMETER(- U) >) = U)",
    "declare var v: number; declare function f(string, n?: number): boolean %checks;" to
      "VAR_STATEMENT(declare var VARIABLE(v : number) ;) FLOW_JS_FUNCTION(declare function f TYPESCRIPT_PARAMETER_LIST(( FORMAL_PARAMETER(string) , FORMAL_PARAMETER(n ? : number) )) : boolean TYPE_PREDICATE(% checks) ;)",
    "declare class D extends E { static s: T; m(): void }" to
      "FLOW_JS_CLASS(declare class D ES6_EXTENDS_LIST(extends EXTENDS_LIST_MEMBER(E)) { PROPERTY_SIGNATURE(static s : T) ; FLOW_FUNCTION_SIGNATURE(m TYPESCRIPT_PARAMETER_LIST(( )) : void) })",
    "declare export default T; declare module M { declare type X = Y }" to
      "DECLARE_EXPORT_DECLARATION(ATTRIBUTE_LIST(declare export) default T ;) FLOW_MODULE(declare module M { TYPESCRIPT_TYPE_ALIAS(declare type X = Y) })",
  )

  /**
   * Two check calls, because the last case uses the plain "JavaScript" parser.
   */
  @Test
  fun `flow types, and flow annotations in plain js`() {
    check(
    "type T = ?{| ...A, [K]: V, (x: X): Y |}" to
      "TYPESCRIPT_TYPE_ALIAS(type T = MAYBE_TYPE(? OBJECT_TYPE({| OBJECT_TYPE_SPREAD(... A) , INDEX_SIGNATURE([ K ] : V) , CALL_SIGNATURE(TYPESCRIPT_PARAMETER_LIST(( FORMAL_PARAMETER(x : X) )) : Y) |})))",
    "type F = (A, B) => C => D" to
      "TYPESCRIPT_TYPE_ALIAS(type F = FLOW_FUNCTION_TYPE(TYPESCRIPT_PARAMETER_LIST(( FORMAL_PARAMETER(A) , FORMAL_PARAMETER(B) )) => FLOW_FUNCTION_TYPE(TYPESCRIPT_PARAMETER_LIST(C) => D)))",
    "type Q = typeof x | *" to "TYPESCRIPT_TYPE_ALIAS(type Q = UNION_OR_INTERSECTION_TYPE(TYPEOF_TYPE(typeof x) | *))")
    // Under the "JavaScript" definition, Flow-style "b?: string" still parses as one
    // FORMAL_PARAMETER, and the block prints its element type's own toString,
    // "BLOCK_STATEMENT(ECMAScript 6)".
    check("function f(b?: string) {}" to "FUNCTION_DECLARATION(function f PARAMETER_LIST(( FORMAL_PARAMETER(b ? : string) )) BLOCK_STATEMENT(ECMAScript 6)({ }))", language = "JavaScript")
  }

  /**
   * Each error node sits where the parser stopped: "type N;" gives "!= expected" just before the
   * ";", and the misspelled "chek" follows the error inside TYPE_PREDICATE.
   */
  @Test
  fun `errors come at the place with the bundle's message`() = check(
    "type N;" to "TYPESCRIPT_TYPE_ALIAS(type N != expected ;)",
    "type E = {| a: A }" to "TYPESCRIPT_TYPE_ALIAS(type E = OBJECT_TYPE({| PROPERTY_SIGNATURE(a : A) !Property name expected } !|} expected))",
    "declare function f(): B %chek;" to "FLOW_JS_FUNCTION(declare function f TYPESCRIPT_PARAMETER_LIST(( )) : B TYPE_PREDICATE(% !%checks expected chek) ;)",
  )
}
