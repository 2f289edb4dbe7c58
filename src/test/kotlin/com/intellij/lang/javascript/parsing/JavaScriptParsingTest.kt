/*
 * Parses JavaScript and JSX with the registered parser definitions and compares compact renderings
 * of the trees with expected strings. compact and children flatten an AST node: error elements
 * become "!message", leaves and single-token references or literals become their text, and blocks
 * become BLOCK. Other composites become TYPE(children), with the _EXPRESSION and _STATEMENT
 * suffixes removed. parse and check apply this to in-memory text, one fresh PsiBuilderImpl per
 * case. psiFile and errors load real files through PsiManager for the file-level tests. One test
 * also checks how JSParsingContextUtil derives async and generator context from an element's
 * enclosing function.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.ASTNode
import com.intellij.lang.ParserDefinition
import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.types.JSBlockStatementElementType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.CompositeElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JavaScriptParsingTest {
  /**
   * Forces JavaScriptSupportLoader's class initialization before any parser definition is looked
   * up.
   */
  init {
    JavaScriptSupportLoader.JAVASCRIPT
  }

  private val project = Project()

  /** Composites as TYPE(children) without _EXPRESSION/_STATEMENT, blocks as BLOCK, names and literals as text, errors as !message. */
  private fun compact(node: ASTNode): String = when {
    // Checked first because error elements are composites too.
    node is CompositeElement.ErrorElement -> "!" + node.errorDescription
    node.firstChildNode == null && node !is CompositeElement -> node.text
    // A reference or literal with one child prints as bare text. A qualified one such as "a ?. b"
    // has more children and falls to the last branch, where EXPRESSION_STATEMENT becomes
    // "EXPRESSION" and JSX_XML_LITERAL_EXPRESSION becomes "JSX_XML_LITERAL", because the regex
    // only strips a suffix at a word boundary.
    node.elementType.toString().let { it == "REFERENCE_EXPRESSION" || it == "LITERAL_EXPRESSION" } && node.firstChildNode?.treeNext == null -> node.text
    else -> (if (node.elementType is JSBlockStatementElementType) "BLOCK" else node.elementType.toString().replace(Regex("_(EXPRESSION|STATEMENT)\\b"), "")) +
            "(" + children(node) + ")"
  }

  /**
   * Drops whitespace and blank leaves, but keeps composites even when they are empty, which is why
   * "ATTRIBUTE_LIST()" appears before function and class keywords.
   */
  private fun children(node: ASTNode) = generateSequence(node.firstChildNode) { it.treeNext }.filter { it !is PsiWhiteSpace && (it is CompositeElement || it.text.isNotBlank()) }.joinToString(" ") { compact(it) }

  /**
   * Returns only the root's children, so the file node never appears in the expected strings.
   */
  private fun parse(text: String, language: String): String {
    val definition = ApplicationManager.getApplication().getExtension("lang.parserDefinition", language) as ParserDefinition
    return children(definition.createParser(project).parse(definition.fileNodeType, PsiBuilderImpl(project, definition, text)))
  }

  /**
   * Joins the expected and actual results of all cases into two multi-line strings, so one
   * assertion shows every case at once.
   */
  private fun check(vararg cases: Pair<String, String>, language: String = "JavaScript") =
    assertEquals(cases.joinToString("\n") { it.first + " => " + it.second }, cases.joinToString("\n") { it.first + " => " + parse(it.first, language) })

  /**
   * Writes the text to disk first; both !! fail the test if the virtual file or the PsiFile cannot
   * be found.
   */
  private fun psiFile(dir: File, name: String, text: String): PsiFile =
    PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(File(dir, name).apply { writeText(text) })!!)!!

  /**
   * Collects every error message in the subtree in preorder; an empty list means the tree has no
   * error element.
   */
  private fun errors(node: ASTNode): List<String> =
    (if (node is CompositeElement.ErrorElement) listOf(node.errorDescription) else emptyList()) +
    generateSequence(node.firstChildNode) { it.treeNext }.flatMap { errors(it) }

  @Test
  fun `js and jsx files parse through the registered parser definitions`(@TempDir dir: File) {
    // Covers private fields, async generator methods, rest in object destructuring and the ??
    // operator in one file.
    val js = psiFile(dir, "a.js", "import x from 'm';\nexport default class A extends B { #p = 1; async *m() { yield await this.#p } }\nlet {a, ...b} = c ?? d;\n")
    val jsx = psiFile(dir, "b.jsx", "const e = <div id=\"x\" {...p}>t {v} <br/></div>;\n")
    assertEquals(listOf<String>(), errors(js.node) + errors(jsx.node))
    assertEquals("JavaScript IMPORT_DECLARATION EXPORT_DEFAULT_ASSIGNMENT VAR_STATEMENT", js.node.elementType.language.id + " " +
      generateSequence(js.node.firstChildNode) { it.treeNext }.filter { it !is PsiWhiteSpace }.joinToString(" ") { it.elementType.toString() })
    // Offset 10 of "const e = <div" is the '<'. Its parent, shown by toString, is a JSX literal
    // wrapped as ASTWrapperPsiElement, and the .jsx file reports language id "ECMAScript 6".
    assertEquals("ECMAScript 6 ASTWrapperPsiElement(JSX_XML_LITERAL_EXPRESSION)", jsx.language.id + " " + jsx.findElementAt(10)!!.parent)
  }

  @Test
  fun `re-parse context comes from the enclosing function`(@TempDir dir: File) {
    // a sits in an async generator, b in a plain function, c at top level, d in a generator method
    // and e in an async arrow body.
    val text = "async function* g() { a }\nfunction p() { b }\n c;\nclass K { *m() { d } }\nx = async () => e\n"
    val file = psiFile(dir, "ctx.js", text)
    val definition = ApplicationManager.getApplication().getExtension("lang.parserDefinition", "JavaScript") as ParserDefinition
    // Each name is found by searching " name" and stepping past the space; this skips letters
    // inside keywords, since 'c' also occurs in "function" and "class". The builder gets empty
    // text because only the data that fillBuilderData copies onto it is queried. Top-level c
    // counts as async but not as a generator.
    assertEquals("a: true true, b: false false, c: true false, d: false true, e: true false", "abcde".map { name ->
      val builder = PsiBuilderImpl(project, definition, "")
      JSParsingContextUtil.fillBuilderData(file.findElementAt(text.indexOf(" $name") + 1)!!, builder)
      "$name: ${JSParsingContextUtil.isAsyncContext(builder)} ${JSParsingContextUtil.isGeneratorContext(builder)}"
    }.joinToString())
    // Three parents up from the identifier is the enclosing block, whose element type's toString
    // lists the context flags: both for a, only generator for d.
    assertEquals("BLOCK_STATEMENT(ECMAScript 6, async, generator) BLOCK_STATEMENT(ECMAScript 6, generator)", "ad".map { name ->
      file.findElementAt(text.indexOf(" $name") + 1)!!.parent.parent.parent.node.elementType.toString()
    }.joinToString(" "))
  }

  /**
   * Every level of binary precedence nests one step to the right, and ** groups right (l ** (m **
   * n)) while >> and >>> group left. "yield\nb" ends the yield at the newline, and await(x) in a
   * non-async function is an ordinary call.
   */
  @Test
  fun `expressions by priority, unary, member, call, new, templates, literals and arrows`() = check(
    "a ?? b || c && d | e ^ f & g == h < i << j + k * l ** m ** n" to
      "EXPRESSION(BINARY(BINARY(a ?? b) || BINARY(c && BINARY(d | BINARY(e ^ BINARY(f & BINARY(g == BINARY(h < BINARY(i << BINARY(j + BINARY(k * BINARY(l ** BINARY(m ** n)))))))))))))",
    "a >>= 1, b >= c >> d >>> e, f = g ? h : i in j" to
      "EXPRESSION(COMMA(ASSIGNMENT(a >>= 1) , BINARY(b >= BINARY(BINARY(c >> d) >>> e)) , ASSIGNMENT(f = CONDITIONAL(g ? h : BINARY(i in j)))))",
    "for (x in y);" to "FOR_IN(for ( x in y ) EMPTY(;))",
    "-a++ + !b-- * typeof c" to "EXPRESSION(BINARY(PREFIX(- POSTFIX(a ++)) + BINARY(PREFIX(! POSTFIX(b --)) * PREFIX(typeof c))))",
    "new A.B(1).c(2); new X; new.target" to
      "EXPRESSION(CALL(REFERENCE(NEW(new REFERENCE(A . B) ARGUMENT_LIST(( 1 ))) . c) ARGUMENT_LIST(( 2 ))) ;) EXPRESSION(NEW(new X) ;) EXPRESSION(META_PROPERTY(new . target))",
    "a?.b?.[c]?.(...d)" to "EXPRESSION(CALL(INDEXED_PROPERTY_ACCESS(REFERENCE(a ?. b) ?. [ c ]) ?. ARGUMENT_LIST(( SPREAD(... d) ))))",
    "tag`x\${a}y`" to "EXPRESSION(TAGGED_TEMPLATE(tag STRING_TEMPLATE(` x $ { a } y `)))",
    "x => x; (a, b = 1) => a; (a, b); async (y) => y; async(z); ({a}) => a" to
      "EXPRESSION(FUNCTION(PARAMETER_LIST(FORMAL_PARAMETER(x)) => x) ;) EXPRESSION(FUNCTION(PARAMETER_LIST(( FORMAL_PARAMETER(a) , FORMAL_PARAMETER(b = 1) )) => a) ;) " +
      "EXPRESSION(PARENTHESIZED(( COMMA(a , b) )) ;) EXPRESSION(FUNCTION(async PARAMETER_LIST(( FORMAL_PARAMETER(y) )) => y) ;) EXPRESSION(CALL(async ARGUMENT_LIST(( z ))) ;) " +
      "EXPRESSION(FUNCTION(PARAMETER_LIST(( DESTRUCTURING_PARAMETER(DESTRUCTURING_OBJECT({ DESTRUCTURING_SHORTHANDED_PROPERTY(FORMAL_PARAMETER(a)) })) )) => a))",
    "({ a, [b]: 1, get g() {}, async *m() {}, ...r }); [1, , ...a]" to
      "EXPRESSION(PARENTHESIZED(( OBJECT_LITERAL({ PROPERTY(a) , PROPERTY([ COMPUTED_NAME(b) ] : 1) , FUNCTION_PROPERTY(get g PARAMETER_LIST(( )) BLOCK({ })) , " +
      "FUNCTION_PROPERTY(async * m PARAMETER_LIST(( )) BLOCK({ })) , SPREAD(... r) }) )) ;) EXPRESSION(ARRAY_LITERAL([ 1 , , SPREAD(... a) ]))",
    "function* g() { yield* a; yield\nb } function h() { await(x) }" to
      "FUNCTION_DECLARATION(ATTRIBUTE_LIST() function * g PARAMETER_LIST(( )) BLOCK({ EXPRESSION(YIELD(yield * a) ;) EXPRESSION(YIELD(yield)) EXPRESSION(b) })) " +
      "FUNCTION_DECLARATION(ATTRIBUTE_LIST() function h PARAMETER_LIST(( )) BLOCK({ EXPRESSION(CALL(await ARGUMENT_LIST(( x )))) }))",
  )

  /**
   * A newline ends a statement only where needed: "a\n++b" gives ++ to b, "f()\n(g)" stays one
   * call chain, and "return\nx" ends the return before x.
   */
  @Test
  fun `statements and automatic semicolons`() = check(
    "var a = 1\na\n++b\nf()\n(g)" to "VAR(var VARIABLE(a = 1)) EXPRESSION(a) EXPRESSION(PREFIX(++ b)) EXPRESSION(CALL(CALL(f ARGUMENT_LIST(( ))) ARGUMENT_LIST(( g ))))",
    "return\nx; throw y" to "RETURN(return) EXPRESSION(x ;) THROW(throw y)",
    "l: for (;;) { break l; continue }" to "LABELED(l : FOR(for ( ; ; ) BLOCK({ BREAK(break l ;) CONTINUE(continue) })))",
    "for (const [k] of m); for await (x of y);" to
      "FOR_IN(for ( VAR(const DESTRUCTURING_ELEMENT(DESTRUCTURING_ARRAY([ VARIABLE(k) ]))) of m ) EMPTY(;)) FOR_IN(for await ( x of y ) EMPTY(;))",
    "if (a) b; else c; do d; while (e) while (f) with (g) ;" to
      "IF(if ( a ) EXPRESSION(b ;) else EXPRESSION(c ;)) DO_WHILE(do EXPRESSION(d ;) while ( e )) WHILE(while ( f ) WITH(with ( g ) EMPTY(;)))",
    "switch (a) { case 1: b; default: }" to "SWITCH(switch ( a ) { CASE_CLAUSE(case 1 : EXPRESSION(b ;)) CASE_CLAUSE(default :) })",
    "try {} catch {} finally { debugger }" to "TRY(try BLOCK({ }) CATCH_BLOCK(catch BLOCK({ })) finally BLOCK({ DEBUGGER(debugger) }))",
  )

  /**
   * using starts a declaration before an identifier, is called like a function in "using(x)", and
   * is a plain variable name after let.
   */
  @Test
  fun `declarations with destructuring, classes, import and export`() = check(
    "let {a, b: [c, d = 1], ...e} = o, [, ...g] = h" to
      "VAR(let DESTRUCTURING_ELEMENT(DESTRUCTURING_OBJECT({ DESTRUCTURING_SHORTHANDED_PROPERTY(VARIABLE(a)) , DESTRUCTURING_PROPERTY(b : DESTRUCTURING_ELEMENT(DESTRUCTURING_ARRAY([ VARIABLE(c) , VARIABLE(d = 1) ]))) , " +
      "DESTRUCTURING_PROPERTY(... VARIABLE(e)) }) = o) , DESTRUCTURING_ELEMENT(DESTRUCTURING_ARRAY([ , DESTRUCTURING_ARRAY_REST(... VARIABLE(g)) ]) = h))",
    "class A extends B { static x = 1; #y; static { } get z() {} static async *m() {} @d n() {} }" to
      "CLASS(ATTRIBUTE_LIST() class A ES6_EXTENDS_LIST(extends EXTENDS_LIST_MEMBER(B)) { FIELD(static FIELD(x = 1) ;) FIELD(FIELD(#y) ;) STATIC_BLOCK(ATTRIBUTE_LIST(static) BLOCK({ })) " +
      "FUNCTION_DECLARATION(get z PARAMETER_LIST(( )) BLOCK({ })) FUNCTION_DECLARATION(static async * m PARAMETER_LIST(( )) BLOCK({ })) ES6_DECORATOR(@ d) FUNCTION_DECLARATION(n PARAMETER_LIST(( )) BLOCK({ })) })",
    "using r = f(); using(x); let using" to "VAR(using VARIABLE(r = CALL(f ARGUMENT_LIST(( )))) ;) EXPRESSION(CALL(using ARGUMENT_LIST(( x ))) ;) VAR(let VARIABLE(using))",
    "x = class {}" to "EXPRESSION(ASSIGNMENT(x = CLASS(ATTRIBUTE_LIST() class { })))",
    "import x, * as y from 'm'; import { a as b } from 'm'; import 's'" to
      "IMPORT_DECLARATION(import IMPORTED_BINDING(x) , * as IMPORTED_BINDING(y) FROM_CLAUSE(from 'm') ;) " +
      "IMPORT_DECLARATION(import NAMED_IMPORTS({ IMPORT_SPECIFIER(a as IMPORT_SPECIFIER_ALIAS(b)) }) FROM_CLAUSE(from 'm') ;) IMPORT_DECLARATION(import 's')",
    "export default function () {} export async function f() {} export { a as default }; export * as n from 'm'" to
      "EXPORT_DEFAULT_ASSIGNMENT(export default FUNCTION_DECLARATION(ATTRIBUTE_LIST() function PARAMETER_LIST(( )) BLOCK({ }))) " +
      "FUNCTION_DECLARATION(ATTRIBUTE_LIST(export async) function f PARAMETER_LIST(( )) BLOCK({ })) " +
      "EXPORT_DECLARATION(export { EXPORT_SPECIFIER(a as EXPORT_SPECIFIER_ALIAS(default)) } ;) EXPORT_DECLARATION(export NAMESPACE_EXPORT(* as n) FROM_CLAUSE(from 'm'))",
  )

  /**
   * JSX needs the "ECMAScript 6" definition, so the language is passed by name after the cases.
   */
  @Test
  fun `jsx tags, attributes, children and fragments`() = check(
    "<a b=\"c\" d={e} {...f}>t &amp; {g}<h.i/></a>" to
      "EXPRESSION(JSX_XML_LITERAL(< a XML_ATTRIBUTE(b = \" c \") XML_ATTRIBUTE(d = EMBEDDED({ e })) EMBEDDED({ SPREAD(... f) }) > t &amp; EMBEDDED({ g }) XML_TAG(< h.i />) </ a >))",
    "<>a<b>{/* c */}</b></>" to "EXPRESSION(JSX_XML_LITERAL(< > a XML_TAG(< b > EMBEDDED({ /* c */ }) </ b >) </ >))",
    language = "ECMAScript 6")

  /**
   * Each error is attached where the expected token is missing and parsing continues, so the
   * statements after an error still come out whole, such as the let on the next line.
   */
  @Test
  fun `errors are reported in place and parsing goes on`() = check(
    "f(a, b;\nlet x = 1" to "EXPRESSION(CALL(f ARGUMENT_LIST(( a , b !) expected)) ;) VAR(let VARIABLE(x = 1))",
    "if (x { y() }\nz" to "IF(if ( x !) expected BLOCK({ EXPRESSION(CALL(y ARGUMENT_LIST(( )))) })) EXPRESSION(z)",
    "function f() { if (a) {\nb;" to "FUNCTION_DECLARATION(ATTRIBUTE_LIST() function f PARAMETER_LIST(( )) BLOCK({ IF(if ( a ) BLOCK({ EXPRESSION(b ;) !} expected)) !} expected))",
    "a b; ) c" to "EXPRESSION(a !; expected) EXPRESSION(b ;) !Statement expected ) EXPRESSION(c)",
  )
}
