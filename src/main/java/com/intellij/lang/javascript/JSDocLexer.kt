/*
 * Supplies the lexer for JSDoc comments: the factory makes a new JSDocLexer for each request, in
 * highlight mode or not. The lexer reads one token per advance from the buffer range it was
 * started on, keeping the brace depth and two line flags in fields between calls. It packs them
 * into the int state before each token, and start unpacks the same layout, so a host can restart
 * lexing at any token with the state reported there.
 */
package com.intellij.lang.javascript

import com.intellij.lexer.LexerBase
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType

class JSDocLexerFactory : BasicJSDocLexerFactory {
  override fun create(highlightMode: Boolean): LexerBase = JSDocLexer(highlightMode)
}

/**
 * Lexes one whole doc comment: its start and end, the leading `*`s of its lines, tag names, the
 * `{type}` after a tag (braces, brackets, parentheses, angles and name parts; other characters
 * there are data), and words of text as data. Whitespace is DOC_WHITESPACE_HIGHLIGHTING in
 * highlight mode. The state packs the brace depth of the type, whether a tag name came last and
 * whether only whitespace has come since the line began.
 */
class JSDocLexer(private val highlightMode: Boolean) : LexerBase() {
  private var buffer: CharSequence = ""
  private var rangeStart = 0
  private var end = 0
  private var tokenStart = 0
  private var tokenEnd = 0
  private var type: IElementType? = null
  private var state = 0
  private var depth = 0
  private var afterTag = false
  private var lineStart = false

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    rangeStart = startOffset
    tokenEnd = startOffset
    end = endOffset
    // Unpacking the state: depth is the bits above bit 1, bit 1 is afterTag and bit 0 is
    // lineStart. State 5, for example, gives depth 1, no tag, at line start.
    depth = initialState shr 2
    afterTag = initialState and 2 != 0
    lineStart = initialState and 1 != 0
    advance()
  }

  override fun advance() {
    // The state is packed before the token is read, so getState describes where the current token
    // begins, and restarting from it re-reads that token.
    state = depth shl 2 or (if (afterTag) 2 else 0) or (if (lineStart) 1 else 0)
    tokenStart = tokenEnd
    var i = tokenStart
    // Past the range end the token type becomes null, which ends lexing.
    if (i >= end) {
      type = null
      return
    }
    val c = buffer[i]
    fun at(s: String) = i + s.length <= end && buffer.regionMatches(i, s, 0, s.length)
    fun skip(test: (Char) -> Boolean) { while (i < end && test(buffer[i]) && !at("*/")) i++ }
    type = with(JSDocTokenTypes) { when {
      i == rangeStart && at("/**") -> { i += 3; DOC_COMMENT_START }
      at("*/") -> { i += 2; DOC_COMMENT_END }
      c.isWhitespace() -> {
        // A newline inside the whitespace marks the next token as the first on its line, which
        // lets a following "*" become leading asterisks.
        while (i < end && buffer[i].isWhitespace()) if (buffer[i++] == '\n') lineStart = true
        if (highlightMode) DOC_WHITESPACE_HIGHLIGHTING else TokenType.WHITE_SPACE
      }
      lineStart && c == '*' -> { skip { it == '*' }; DOC_COMMENT_LEADING_ASTERISKS }
      // Inside a type (depth above 0), every character is handled here; outside one, only a "{"
      // right after a tag name opens a type. In "@param {string} x", "{" raises depth to 1,
      // "string" is a name path part, "}" lowers depth to 0, and "x" is plain data.
      depth > 0 || afterTag && c == '{' -> {
        i++
        when (c) {
          '{' -> { depth++; DOC_LBRACE }
          '}' -> { depth--; DOC_RBRACE }
          '(' -> DOC_LPAR
          ')' -> DOC_RPAR
          '[' -> DOC_LBRACKET
          ']' -> DOC_RBRACKET
          '<' -> DOC_LT
          '>' -> DOC_GT
          else -> if (!isNamePart(c)) DOC_COMMENT_DATA else { skip(::isNamePart); DOC_NAMEPATH_PART }
        }
      }
      // A tag needs an identifier start after "@"; a lone "@" falls through to data.
      c == '@' && i + 1 < end && Character.isJavaIdentifierStart(buffer[i + 1]) -> {
        i++
        skip(Character::isJavaIdentifierPart)
        DOC_TAG_NAME
      }
      else -> { skip { !it.isWhitespace() }; DOC_COMMENT_DATA }
    } }
    // Whitespace leaves both flags alone, so in "@param {" the brace still follows the tag. Any
    // other token clears lineStart, and afterTag holds only directly after a tag name.
    if (!c.isWhitespace()) {
      lineStart = false
      afterTag = type === JSDocTokenTypes.DOC_TAG_NAME
    }
    tokenEnd = i
  }

  /**
   * "." counts as a name part, so "a.b.C" is one token.
   */
  private fun isNamePart(c: Char) = Character.isJavaIdentifierPart(c) || c == '.'

  override fun getState(): Int = state

  override fun getTokenType(): IElementType? = type

  override fun getTokenStart(): Int = tokenStart

  override fun getTokenEnd(): Int = tokenEnd

  override fun getBufferSequence(): CharSequence = buffer

  override fun getBufferEnd(): Int = end
}
