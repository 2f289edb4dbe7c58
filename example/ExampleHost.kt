// The example host: it does the host program's part for the plug-in. It loads the plug-in's
// registration (META-INF/plugin.xml) through the host stand-in and runs one job per sub-command on
// the files named on the command line, printing plain text.
package example

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler
import com.intellij.codeInsight.highlighting.BraceMatcherTerminationAspect
import com.intellij.ide.highlighter.EmbeddedTokenHighlighter
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.lang.PairedBraceMatcher
import com.intellij.lang.ParserDefinition
import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.lang.javascript.BasicDialectDetector
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavaScriptParserBundle
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.ecmascript6.parsing.JSDocTypeParser
import com.intellij.lang.javascript.dialects.JSLanguageFeature
import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.lang.javascript.parsing.JSParsingContextUtil
import com.intellij.lang.javascript.settings.JSRootConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LineWrapPositionStrategy
import com.intellij.openapi.editor.highlighter.EditorHighlighter
import com.intellij.openapi.editor.impl.PsiBasedStripTrailingSpacesFilter
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.lexer.FlexAdapter
import com.intellij.lexer.FlexLexer
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.CompositeElement
import com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import java.io.File
import kotlin.system.exitProcess

/**
 * Printed by exit whenever the sub-command is unknown or a required argument is missing or not a
 * number; findFile also appends it to its "no such file" message.
 */
private const val USAGE = """usage: filetype FILE...
       dialect FILE [LEVEL [DIRECTORY_LEVEL]]   (levels: ES5, ES6, FLOW; DIRECTORY_LEVEL is stored on the file's directory)
       highlight FILE
       parse FILE | context FILE OFFSET | jsdoc-type "TEXT"
       braces FILE | strip FILE | quote FILE OFFSET | indent FILE OFFSET | wrap FILE OFFSET | select FILE OFFSET"""

/**
 * Dispatches on the first argument. With no arguments, firstOrNull gives null and the else branch
 * prints the usage. Results go to standard output, and every failure goes through exit, which ends
 * the run with status 2.
 */
fun main(args: Array<String>) {
  // One project object serves every lookup of the run, so a language level that the dialect branch
  // stores is the one the detector reads right after.
  val project = Project()
  when (args.firstOrNull()) {
    "filetype" -> args.drop(1).forEach { name ->
      val type = FileTypeManager.getInstance().getFileTypeByFileName(File(name).name)
      // Only the last path segment reaches the file type manager, so the file need not exist. The
      // language prints as null for a type that is not a LanguageFileType.
      println("$name: name=${type.name}, description=${type.description}, display name=${type.displayName}, " +
              "extension=${type.defaultExtension}, language=${(type as? LanguageFileType)?.language?.id}")
    }
    "dialect" -> {
      // The file must exist, since the directory level below is stored on its parent.
      val file = findFile(args.getOrNull(1))
      // The optional LEVEL goes into the project configuration before detection, so the dialect
      // printed below already reflects it; with only two arguments nothing is stored.
      args.getOrNull(2)?.let { JSRootConfiguration.getInstance(project).storeLanguageLevelAndUpdateCaches(JSLanguageLevel.ofId(it)) }
      // The optional DIRECTORY_LEVEL is kept as a persistent value on the file's parent directory,
      // also before detection. Because arguments are positional, it can only be given after a
      // LEVEL.
      args.getOrNull(3)?.let { BasicDialectDetector.KEY.setPersistentValue(file.parent, it) }
      // The dialect may be null; it then prints as null and the feature list below stays empty.
      val dialect = BasicDialectDetector.getLanguageDialect(file, project)
      println("${file.name}: ${dialect?.id} (level ${BasicDialectDetector.getConfiguredJSLevel(file, project).getId()})")
      // A feature is listed only when the option holder answers true, so a null dialect or holder
      // lists none. Features come in enum order, comma separated.
      println("  features: " + JSLanguageFeature.entries.filter { dialect?.optionHolder?.hasFeature(it) == true }.joinToString { it.getName() })
    }
    "highlight" -> {
      val file = findFile(args.getOrNull(1))
      // This is the same highlighter lookup the editor commands use; a file type without one ends
      // the run.
      val highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(file.fileType, project, file) ?: exit("no highlighter: ${file.name}")
      // Every registered embedded token highlighter contributes its map from token type to
      // attribute keys; the maps are consulted below only for XML tokens.
      val embedded = ApplicationManager.getApplication().getExtensions("embeddedTokenHighlighter")
        .map { (it as EmbeddedTokenHighlighter).embeddedTokenAttributes }
      // Kotlin's String(ByteArray) decodes the bytes as UTF-8, so token offsets count characters
      // of that decoding.
      val text = String(file.contentsToByteArray())
      // The lexer runs over the whole text. Each pass of the loop prints one token, and tokenType
      // turns null after the last one.
      val lexer = highlighter.highlightingLexer.apply { start(text) }
      while (lexer.tokenType != null) {
        val type = lexer.tokenType!!
        // Backslashes are doubled first so that the escapes added after them are not doubled too.
        // A real newline shows as \n, while a backslash followed by n in the source shows as \\n.
        val shown = text.substring(lexer.tokenStart, lexer.tokenEnd).replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t").replace("\r", "\\r")
        // These are the external names of the token's attribute keys, comma separated, or empty
        // when the highlighter has none for it.
        val keys = highlighter.getTokenHighlights(type).joinToString { it.externalName }
        // For XML tokens the prefix "; embedded: " is printed even when no embedded highlighter
        // knows the type; other tokens get no suffix.
        val xml = if (type in JSTokenTypes.XML_TOKENS) embedded.flatMap { it.get(type) }.joinToString(prefix = "; embedded: ") { it.externalName } else ""
        // For example, a token "foo" at offset 4 prints as its type, then [4, 7) "foo": followed
        // by its keys.
        println("$type [${lexer.tokenStart}, ${lexer.tokenEnd}) \"$shown\": $keys$xml")
        lexer.advance()
      }
    }
    "parse" -> dump(parsedFile(project, args.getOrNull(1)).node, "")
    "jsdoc-type" -> dump(parseJSDocType(args.getOrNull(1) ?: exit(USAGE)), "")
    "context" -> {
      // The file is parsed through the PSI manager and not opened in an editor, since only its
      // tree is needed.
      val psi = parsedFile(project, args.getOrNull(1))
      // Unlike the editor commands, context requires the OFFSET; a missing or non-numeric one ends
      // the run with the usage.
      val offset = args.getOrNull(2)?.toIntOrNull() ?: exit(USAGE)
      // When there is no leaf at the offset, for example past the end of the text, the run ends.
      val element = psi.findElementAt(offset) ?: exit("no element at $offset")
      // The builder is given empty text because it only carries context. fillBuilderData fills
      // that context from the element, and the async and generator checks then read it. The parser
      // definition comes from the file's language or its nearest base language.
      val builder = PsiBuilderImpl(project, extension<ParserDefinition>("lang.parserDefinition", psi.language), "")
      JSParsingContextUtil.fillBuilderData(element, builder)
      println("${element.node.elementType} \"${element.text}\" at $offset: async=${JSParsingContextUtil.isAsyncContext(builder)}, " +
              "generator=${JSParsingContextUtil.isGeneratorContext(builder)}")
    }
    "braces", "quote", "indent", "strip", "wrap", "select" -> {
      // All editor commands open the file the same way. OFFSET is optional here and defaults to 0;
      // braces and strip ignore it.
      val editor = openEditor(project, args.getOrNull(1))
      val offset = args.getOrNull(2)?.toIntOrNull() ?: 0
      // args[0] exists because this branch matched it. removeSuffix drops a single trailing
      // newline from the result so that println does not add an empty line.
      println(when (args[0]) {
        "braces" -> braces(project, editor)
        "quote" -> quote(project, editor, offset)
        "indent" -> indent(project, editor, offset)
        "strip" -> strip(project, editor)
        "wrap" -> wrap(project, editor, offset)
        else -> select(project, editor, offset)
      }.removeSuffix("\n"))
    }
    else -> exit(USAGE)
  }
}

/**
 * A missing argument (path null) or a path the local file system cannot find both end the run; in
 * the first case the message names null.
 */
private fun findFile(path: String?): VirtualFile =
  path?.let { LocalFileSystem.getInstance().findFileByIoFile(File(it)) } ?: exit("no such file: $path\n$USAGE")

/** The file opened as a host opens it: its PSI, a document over its text, an editor with its highlighting tokens. */
fun openEditor(project: Project, path: String?): Editor {
  val file = findFile(path)
  // A file type that no parser handles gives no PSI file and ends the run.
  val psi = PsiManager.getInstance(project).findFile(file) ?: exit("no parser: ${file.name}")
  // The document is obtained from the PSI file, so psiFile can later map the editor's document
  // back to a PSI file.
  val document = PsiDocumentManager.getInstance(project).getDocument(psi)
  val highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(file.fileType, project, file) ?: exit("no highlighter: ${file.name}")
  // The editor highlighter wraps a fresh highlighting lexer over the document; its iterators are
  // what braces and quote walk.
  return Editor(document, EditorHighlighter(highlighter.highlightingLexer, document))
}

/** Each brace token's partner (or none), and for an opening one the pairing check and the construct start. */
fun braces(project: Project, editor: Editor): String {
  val psi = psiFile(project, editor)
  // The matcher comes from the file's language or its nearest base language, and its pairs decide
  // which tokens count as braces.
  val matcher = extension<PairedBraceMatcher>("lang.braceMatcher", psi.language)
  val text = editor.document.text
  val lines = mutableListOf<String>()
  // This outer iterator visits every token from offset 0. Each brace's partner is searched with a
  // second iterator, so this one keeps its place.
  val iterator = editor.highlighter.createIterator(0)
  while (!iterator.atEnd()) {
    val type = iterator.tokenType
    // Token types are compared by identity, and the first pair that lists the type on either side
    // wins.
    val pair = matcher.pairs.firstOrNull { type === it.leftBraceType || type === it.rightBraceType }
    if (pair != null) {
      // An opening brace is searched forward and a closing one backward.
      val forward = type === pair.leftBraceType
      val start = iterator.start
      // the partner: the first unmatched brace of the pair on the brace's side, unless the matcher stops the search
      val search = editor.highlighter.createIterator(start)
      var depth = 0
      var partner: Int? = null
      while (partner == null && !search.atEnd()) {
        // For "(a(b))" searched from the "(" at 0, depth is 1 at 0 and 2 at 2. The ")" at 4 brings
        // it back to 1 and the ")" at 5 to 0, so the partner is 5. Searching backward from a
        // closing brace swaps the roles of the two types.
        if (search.tokenType === type) depth++ else if (search.tokenType === (if (forward) pair.rightBraceType else pair.leftBraceType) && --depth == 0) partner = search.start
        if (forward) search.advance() else search.retreat()
        // After each step, a matcher with a termination aspect may end the search. The partner
        // then stays null and prints as none, as it does when the text runs out first.
        if (!search.atEnd() && (matcher as? BraceMatcherTerminationAspect)?.shouldStopMatch(forward, type!!, search) == true) break
      }
      // For the example above, the line begins "( 0 -> 5".
      var line = "${text.substring(start, iterator.end)} $start -> ${partner ?: "none"}"
      if (forward) {
        // The next token is peeked and the iterator moved back, so the advance at the end of the
        // loop still lands right after this brace.
        iterator.advance()
        line += "; paired braces allowed before ${iterator.tokenType}: ${matcher.isPairedBracesAllowedBeforeType(type!!, iterator.tokenType)}"
        iterator.retreat()
        // The construct start is asked for only for structural pairs.
        if (pair.isStructural) line += "; construct starts at ${matcher.getCodeConstructStart(psi, start)}"
      }
      lines += line
    }
    iterator.advance()
  }
  // With no braces the result is empty, and a single empty line is printed.
  return lines.joinToString("\n")
}

fun quote(project: Project, editor: Editor, offset: Int): String {
  val handler = extension<SimpleTokenSetQuoteHandler>("lang.quoteHandler", psiFile(project, editor).language)
  // Each check gets a fresh iterator at the offset, so no check sees an iterator that an earlier
  // check has moved.
  val at = { editor.highlighter.createIterator(offset) }
  return "opening quote: ${handler.isOpeningQuote(at(), offset)}, closing quote: ${handler.isClosingQuote(at(), offset)}, " +
         "non-closed literal: ${handler.hasNonClosedLiteral(editor, at(), offset)}"
}

/**
 * Every registered line indent provider is asked in order, and the first non-null indent wins. It
 * prints quoted with its length; four spaces, for example, print as "    " (4 characters). When
 * all providers return null, the text says there is no provider.
 */
fun indent(project: Project, editor: Editor, offset: Int): String =
  ApplicationManager.getApplication().getExtensions("lineIndentProvider")
    .firstNotNullOfOrNull { (it as JavaLikeLangLineIndentProvider).getLineIndent(project, editor, psiFile(project, editor).language, offset) }
    ?.let { "\"$it\" (${it.length} characters)" } ?: "no line indent provider"

/** The text with the trailing spaces and tabs of each line stripped, except on lines a filter keeps. */
fun strip(project: Project, editor: Editor): String {
  val document = editor.document
  // Only factories applicable to the file's language make a filter, each built for this project
  // and document.
  val filters = ApplicationManager.getApplication().getExtensions("stripTrailingSpacesFilterFactory")
    .map { it as PsiBasedStripTrailingSpacesFilter.Factory }
    .filter { it.isApplicableTo(psiFile(project, editor).language) }.map { it.createFilter(project, document) }
  // Lines are numbered from 0, their text excludes the line break, and they are rejoined with \n.
  return (0 until document.lineCount).joinToString("\n") { line ->
    val text = document.text.substring(document.getLineStartOffset(line), document.getLineEndOffset(line))
    // A line is stripped only when every filter allows it. With no filters all() is true, so every
    // line loses its trailing spaces and tabs; "a \t", for example, becomes "a". Other whitespace
    // stays.
    if (filters.all { it.isStripSpacesAllowedForLine(line) }) text.trimEnd(' ', '\t') else text
  }
}

/** The hard-wrap position of the offset's line for a line break wanted at the offset. */
fun wrap(project: Project, editor: Editor, offset: Int): String {
  val document = editor.document
  // The offset's line bounds the wrap search: its start and end offsets are passed, with the
  // offset as the wanted break.
  val line = document.getLineNumber(offset)
  return extension<LineWrapPositionStrategy>("lang.lineWrapStrategy", psiFile(project, editor).language).calculateWrapPosition(
    document, project, document.getLineStartOffset(line), document.getLineEndOffset(line), offset, false, false).toString()
}

/** For the leaf at the offset and each of its parents up to the file: the ranges each selectioner offers. */
fun select(project: Project, editor: Editor, offset: Int): String {
  val text = editor.document.text
  // Every registered selection handler is used as an ExtendWordSelectionHandlerBase.
  val handlers = ApplicationManager.getApplication().getExtensions("extendWordSelectionHandler").map { it as ExtendWordSelectionHandlerBase }
  // The chain starts at the leaf at the offset and climbs parents until there are none; with no
  // leaf there, the sequence is empty and the output is blank. Every handler whose canSelect
  // accepts an element adds one line naming the element type, its range and the handler's class.
  return generateSequence(psiFile(project, editor).findElementAt(offset)) { it.parent }.flatMap { e ->
    handlers.filter { it.canSelect(e) }.map { h ->
      "${e.node.elementType} ${e.textRange} ${h.javaClass.simpleName}: " + h.select(e, text, offset, editor).joinToString {
        "$it \"${text.substring(it.startOffset, maxOf(it.startOffset, it.endOffset)).replace("\n", "\\n")}\""
      }
    }
  }.joinToString("\n")
}

/** JSDoc type text as a doc comment holds it: lexed by the TypeScript lexer in JSDoc types mode, parsed by JSDocTypeParser. */
fun parseJSDocType(text: String): ASTNode {
  // TypeScript's parser definition is used whatever file the text came from; it also supplies the
  // root's node type.
  val definition = extension<ParserDefinition>("lang.parserDefinition", JavaScriptSupportLoader.TYPESCRIPT)
  // The second flag of createLexer turns on JSDoc types mode while highlight mode stays off,
  // matching the (highlightMode, jsDocTypesMode) order of the dialect scanners.
  val builder = PsiBuilderImpl(definition, FlexAdapter(DialectOptionHolder.TS.createLexer(false, true) as FlexLexer), text)
  // The root marker opens before parsing so that every token, trailing ones included, ends up
  // under one file node.
  val root = builder.mark()
  JSDocTypeParser(builder).typeParser.parseType()
  // Text left over after one type gets a single error, and the remaining tokens are then consumed
  // so the root still covers them. For "string extra", the error sits before "extra".
  if (!builder.eof()) builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.eof"))
  while (!builder.eof()) builder.advanceLexer()
  root.done(definition.fileNodeType)
  return builder.treeBuilt
}

private fun parsedFile(project: Project, path: String?): PsiFile =
  findFile(path).let { PsiManager.getInstance(project).findFile(it) ?: exit("no parser: ${it.name}") }

/** The tree as indented lines "TYPE [start,end)", leaves with their text, error elements with their message; no whitespace. */
fun dump(node: ASTNode, indent: String) {
  // Whitespace nodes are skipped together with anything under them.
  if (node is PsiWhiteSpace) return
  // Error elements show their message. Childless nodes that are not composite are leaves and show
  // their text. Composite nodes show only their type and range, even when empty.
  val extra = if (node is CompositeElement.ErrorElement) " " + node.errorDescription
              else if (node.firstChildNode == null && node !is CompositeElement) " \"" + node.text.replace("\n", "\\n") + "\"" else ""
  // The range is half-open: a node at 4 with length 3 prints [4,7).
  println("$indent${node.elementType} [${node.startOffset},${node.startOffset + node.textLength})$extra")
  // Children are followed through treeNext, each level indented two spaces deeper.
  generateSequence(node.firstChildNode) { it.treeNext }.forEach { dump(it, "$indent  ") }
}

/**
 * The !! relies on the editor's document having been obtained from a PSI file, as openEditor does.
 */
private fun psiFile(project: Project, editor: Editor): PsiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)!!

/** The extension registered for the language or, failing that, for its nearest base language. */
private inline fun <reified T> extension(name: String, language: Language): T =
  ApplicationManager.getApplication().getExtension(name, language) as T? ?: exit("no $name for ${language.id}")

/**
 * Returning Nothing lets callers use exit after ?: in place of a value of any type; every failure
 * ends with the same status 2.
 */
private fun exit(message: String): Nothing {
  System.err.println(message)
  exitProcess(2)
}
