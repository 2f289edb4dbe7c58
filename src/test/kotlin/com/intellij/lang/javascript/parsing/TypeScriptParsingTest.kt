/*
 * Parses TypeScript and JSDoc text with registered parser definitions and compares each tree,
 * printed on one line by compact, with an expected string. parse feeds a string straight to a
 * PsiBuilderImpl and returns the root's non-whitespace children. checkTypes and checkStatements
 * each pick one node from that result and pass it to check, which asserts all cases of a test in
 * one comparison. The first test instead goes through real files and PsiManager and only asserts
 * that no error element appears.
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
import example.parseJSDocType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptParsingTest {
  init {
    // The value is discarded; reading it only makes JavaScriptSupportLoader initialize when the
    // test class is built, before any parse.
    JavaScriptSupportLoader.JAVASCRIPT
  }

  private val project = Project()
  /**
   * Types that compact replaces by their only non-whitespace child, so a lone name prints as A,
   * not REFERENCE(A); with more children they print normally, as REFERENCE(A . B) does in "A.B<C,
   * D>".
   */
  private val wrappers = setOf("REFERENCE_EXPRESSION", "SINGLE_TYPE", "JSDOC_SINGLE_TYPE", "LITERAL_EXPRESSION", "EXPRESSION_STATEMENT")

  /** Leaves as their text, errors as !message, single-child wrappers as their child, others as TYPE(children) without _TYPE/_EXPRESSION. */
  private fun compact(node: ASTNode): String = when {
    // Checked first so an error never prints in the generic form; "A<B" puts "!> expected" inside
    // TYPE_ARGUMENT_LIST.
    node is CompositeElement.ErrorElement -> "!" + node.errorDescription
    // A childless composite falls to the last branch instead, which is why ATTRIBUTE_LIST()
    // appears for an empty modifier list.
    node.firstChildNode == null && node !is CompositeElement -> node.text
    node.elementType.toString() in wrappers && kids(node).size == 1 -> compact(kids(node)[0])
    else -> node.elementType.toString().replace(Regex("_(TYPE|EXPRESSION)$"), "") + "(" + kids(node).joinToString(" ") { compact(it) } + ")"
  }

  /**
   * Searches the whole subtree depth-first and stops at the first error element it finds.
   */
  private fun hasError(node: ASTNode): Boolean = node is CompositeElement.ErrorElement || kids(node).any { hasError(it) }

  /**
   * Whitespace is dropped, so compact separates tokens by one space whatever the input's spacing;
   * the line break in the object type case leaves no trace.
   */
  private fun kids(node: ASTNode) = generateSequence(node.firstChildNode) { it.treeNext }.filter { it !is PsiWhiteSpace }.toList()

  private fun parse(text: String, language: String = "TypeScript"): List<ASTNode> {
    // The cast fails unless the extension registered for the language ID is a ParserDefinition.
    val definition = ApplicationManager.getApplication().getExtension("lang.parserDefinition", language) as ParserDefinition
    // Parses the text as a whole file; index 0 of the result is the first top-level statement.
    return kids(definition.createParser(project).parse(definition.fileNodeType, PsiBuilderImpl(project, definition, text)))
  }

  /** Each text is put in "type X = TEXT;" and shown as the type after "=". */
  private fun checkTypes(vararg cases: Pair<String, String>) = check(cases) { kids(parse("type X = $it;")[0]).let { k -> k.drop(k.indexOfFirst { it.text == "=" } + 1).first() } }

  /**
   * Only the first top-level node is checked, so each case is written as one statement.
   */
  private fun checkStatements(vararg cases: Pair<String, String>) = check(cases) { parse(it)[0] }

  /**
   * Both sides join all cases as "input => tree" lines, so one diff shows every failing case, not
   * just the first.
   */
  private fun check(cases: Array<out Pair<String, String>>, node: (String) -> ASTNode) =
    assertEquals(cases.joinToString("\n") { it.first + " => " + it.second }, cases.joinToString("\n") { it.first + " => " + compact(node(it.first)) })

  @Test
  fun `TypeScript and TSX files parse through their registered parser definitions`(@TempDir dir: File) {
    val ts = "interface A<T> extends B { f?(x: T): x is string; [k: string]: any }\nlet a = <T,>(x: T) => x as unknown as T;\n"
    // A JSX element with type arguments and a non-null assertion in its child, parsed only under
    // the name b.tsx.
    val tsx = "const e = <List<string> items={[\"a\"]}>{v!}</List>;\n"
    for ((name, text) in listOf("a.ts" to ts, "b.tsx" to tsx)) {
      // Read back as a virtual file so that PsiManager makes the PSI file; !! fails the test when
      // either lookup finds nothing.
      val file = LocalFileSystem.getInstance().findFileByIoFile(File(dir, name).apply { writeText(text) })!!
      val root = PsiManager.getInstance(project).findFile(file)!!.node
      // The compact tree is the message, so a failure shows where the error sits.
      assertEquals(false, hasError(root), compact(root))
    }
  }

  @Test
  fun `a JSDoc type parses through JSDocTypeParser`() {
    // JSDoc's trailing = for an optional parameter shows up as JSDOC_DECORATED around the type.
    assertEquals("FILE(JSDOC_FUNCTION(function TYPESCRIPT_PARAMETER_LIST(( TYPESCRIPT_PARAMETER(string) , TYPESCRIPT_PARAMETER(JSDOC_DECORATED(number =)) )) : boolean))",
                 compact(parseJSDocType("function(string, number=): boolean")))
    // The last pair checks recovery: the unclosed argument list ends in a "> expected" error.
    for ((text, tree) in listOf("Array.<string>" to "FILE(JSDOC_SINGLE(Array TYPE_ARGUMENT_LIST(. < string >)))",
                                "?number" to "FILE(JSDOC_DECORATED(? number))", "!Object" to "FILE(JSDOC_DECORATED(! Object))",
                                "{a: number, b}" to "FILE(OBJECT({ JSDOC_PROPERTY_SIGNATURE(a : number) , JSDOC_PROPERTY_SIGNATURE(b) }))",
                                "string|number" to "FILE(UNION_OR_INTERSECTION(string | number))", "...*" to "FILE(JSDOC_DECORATED(... *))",
                                "module:foo/bar~Baz#qux" to "FILE(JSDOC_SINGLE(module : foo / bar ~ Baz # qux))",
                                "Array<string" to "FILE(JSDOC_SINGLE(Array TYPE_ARGUMENT_LIST(< string !> expected)))")) {
      assertEquals(tree, compact(parseJSDocType(text)), text)
    }
  }

  /**
   * Leading | and & are accepted, and & binds tighter than |, so B & C nests inside the union.
   */
  @Test
  fun `types - unions, functions, objects, operators and literals`() = checkTypes(
    "| A | B & C" to "UNION_OR_INTERSECTION(| A | UNION_OR_INTERSECTION(B & C))",
    "& A & B" to "UNION_OR_INTERSECTION(& A & B)",
    "(a: A, b?: B, ...c: C[]) => void" to "FUNCTION(TYPESCRIPT_PARAMETER_LIST(( TYPESCRIPT_PARAMETER(a : A) , TYPESCRIPT_PARAMETER(b ? : B) , " +
                                          "TYPESCRIPT_PARAMETER(... c : ARRAY(C [ ])) )) => void)",
    "abstract new <T>() => T" to "FUNCTION(abstract new TYPE_PARAMETER_LIST(< TYPE_PARAMETER(T) >) TYPESCRIPT_PARAMETER_LIST(( )) => T)",
    "(x: any) => x is A" to "FUNCTION(TYPESCRIPT_PARAMETER_LIST(( TYPESCRIPT_PARAMETER(x : any) )) => TYPE_PREDICATE(x is A))",
    "(A | B)[]" to "ARRAY(PARENTHESIZED(( UNION_OR_INTERSECTION(A | B) )) [ ])",
    "A.B<C, D>" to "SINGLE(REFERENCE(A . B) TYPE_ARGUMENT_LIST(< C , D >))",
    "[a: A, b?: B, ...C[]]" to "TUPLE([ TUPLE_MEMBER_ELEMENT(a : A) , TUPLE_MEMBER_ELEMENT(b ? : B) , TUPLE_MEMBER_ELEMENT(... ARRAY(C [ ])) ])",
    "{ readonly a?: A; m<T>(): T, (): void\n new (x): X; [k: string]: V; get g(): G }" to
      "OBJECT({ PROPERTY_SIGNATURE(readonly a ? : A) ; FUNCTION_SIGNATURE(m TYPE_PARAMETER_LIST(< TYPE_PARAMETER(T) >) TYPESCRIPT_PARAMETER_LIST(( )) : T) , " +
      "CALL_SIGNATURE(TYPESCRIPT_PARAMETER_LIST(( )) : void) CALL_SIGNATURE(new TYPESCRIPT_PARAMETER_LIST(( TYPESCRIPT_PARAMETER(x) )) : X) ; " +
      "INDEX_SIGNATURE([ TYPESCRIPT_PARAMETER(k : string) ] : V) ; FUNCTION_SIGNATURE(get g TYPESCRIPT_PARAMETER_LIST(( )) : G) })",
    "{ -readonly [K in keyof T as `x${"$"}{K}`]+?: T[K] }" to
      "MAPPED({ - readonly [ MAPPED_TYPE_PARAMETER(K in TYPE_OPERATOR(keyof T)) as TEMPLATE_LITERAL(` x ${"$"} { K } `) ] + ? : INDEXED_ACCESS(T [ K ]) })",
    "T extends (infer U)[] ? U : T extends [infer V extends string] ? V : never" to
      "CONDITIONAL(T extends ARRAY(PARENTHESIZED(( INFER(infer TYPE_PARAMETER(U)) )) [ ]) ? U : CONDITIONAL(T extends " +
      "TUPLE([ TUPLE_MEMBER_ELEMENT(INFER(infer TYPE_PARAMETER(V extends string))) ]) ? V : never))",
    "keyof typeof a.b" to "TYPE_OPERATOR(keyof TYPEOF(typeof REFERENCE(a . b)))",
    "unique symbol" to "TYPE_OPERATOR(unique symbol)", "readonly string[]" to "TYPE_OPERATOR(readonly ARRAY(string [ ]))",
    "typeof import('m')" to "TYPEOF(typeof REFERENCE(import ( 'm' )))",
    "import(\"m\").A<B>" to "SINGLE(REFERENCE(REFERENCE(import ( \"m\" )) . A) TYPE_ARGUMENT_LIST(< B >))",
    "'s' | -1 | true | null | this" to "UNION_OR_INTERSECTION(STRING_LITERAL('s') | NUMBER_LITERAL(- 1) | BOOLEAN_LITERAL(true) | null | THIS(this))")

  /**
   * "a < b && c > d" stays two comparisons, while "f<T>(...)" is a call with type arguments; as
   * and satisfies bind looser than < and + but tighter than &&.
   */
  @Test
  fun `expressions, functions and classes`() = checkStatements(
    "x as const satisfies T;" to "EXPRESSION_STATEMENT(SATISFIES(TYPE_AS(x as CONST(const)) satisfies T) ;)",
    "x < y as T && a + b satisfies U as V;" to "EXPRESSION_STATEMENT(BINARY(TYPE_AS(BINARY(x < y) as T) && TYPE_AS(SATISFIES(BINARY(a + b) satisfies U) as V)) ;)",
    "<const>[a];" to "EXPRESSION_STATEMENT(TYPE_AS(< CONST(const) > ARRAY_LITERAL([ a ])) ;)",
    "a!.b!;" to "EXPRESSION_STATEMENT(NOT_NULL(REFERENCE(NOT_NULL(a !) . b) !) ;)",
    "f<T>(<U>x, new C<V>());" to "EXPRESSION_STATEMENT(CALL(f TYPE_ARGUMENT_LIST(< T >) ARGUMENT_LIST(( TYPE_AS(< U > x) , " +
                                "NEW(new C TYPE_ARGUMENT_LIST(< V >) ARGUMENT_LIST(( ))) ))) ;)",
    "a < b && c > d;" to "EXPRESSION_STATEMENT(BINARY(BINARY(a < b) && BINARY(c > d)) ;)",
    "export interface I {}" to "TYPESCRIPT_INTERFACE(ATTRIBUTE_LIST(export) interface I OBJECT({ }))",
    "function f(this: A, a?: B): asserts a is C;" to "TYPESCRIPT_FUNCTION(ATTRIBUTE_LIST() function f TYPESCRIPT_PARAMETER_LIST(( " +
      "TYPESCRIPT_PARAMETER(this : A) , TYPESCRIPT_PARAMETER(a ? : B) )) : TYPE_PREDICATE(asserts a is C) ;)",
    "class C { constructor(private readonly x) {} m<T>(): void; }" to "TYPESCRIPT_CLASS(ATTRIBUTE_LIST() class C { TYPESCRIPT_FUNCTION(constructor " +
      "TYPESCRIPT_PARAMETER_LIST(( TYPESCRIPT_PARAMETER(ATTRIBUTE_LIST(private readonly) x) )) BLOCK_STATEMENT(TypeScript)({ })) " +
      "TYPESCRIPT_FUNCTION(m TYPE_PARAMETER_LIST(< TYPE_PARAMETER(T) >) TYPESCRIPT_PARAMETER_LIST(( )) : void ;) })",
    "class P { static #c = 0; static #m() {} }" to "TYPESCRIPT_CLASS(ATTRIBUTE_LIST() class P { FIELD_STATEMENT(static TYPESCRIPT_FIELD(#c = 0) ;) " +
      "TYPESCRIPT_FUNCTION(static #m TYPESCRIPT_PARAMETER_LIST(( )) BLOCK_STATEMENT(TypeScript)({ })) })")

  /**
   * Each missing token becomes an error element where it was expected, and parsing goes on: in "{
   * a: A b: B }", b is still a PROPERTY_SIGNATURE after "; expected".
   */
  @Test
  fun `type errors come at their place`() = checkTypes(
    "A<B" to "SINGLE(A TYPE_ARGUMENT_LIST(< B !> expected))",
    "T[" to "INDEXED_ACCESS(T [ !Type name expected !] expected)",
    "A extends B C" to "CONDITIONAL(A extends B !? expected)",
    "{ a: A b: B }" to "OBJECT({ PROPERTY_SIGNATURE(a : A) !; expected PROPERTY_SIGNATURE(b : B) })",
    "(a: A) void" to "FUNCTION(TYPESCRIPT_PARAMETER_LIST(( TYPESCRIPT_PARAMETER(a : A) )) !=> expected)")
}
