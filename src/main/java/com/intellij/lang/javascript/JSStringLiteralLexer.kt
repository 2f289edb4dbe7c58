package com.intellij.lang.javascript

import com.intellij.lexer.StringLiteralLexer
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.StringEscapesTokenTypes
import com.intellij.psi.tree.IElementType

class JSStringLiteralLexer(quoteChar: Char,
                           originalLiteralToken: IElementType,
                           additionalValidEscapes: String,
                           allowOctal: Boolean,
                           private val allowUnicodeEscapesWithinBraces: Boolean,
                           private val allowNonEscapesAfterSlash: Boolean)
  : StringLiteralLexer(quoteChar, originalLiteralToken, true, additionalValidEscapes, allowOctal, true) {

  override fun getUnicodeEscapeSequenceType(): IElementType {
    // myStart + 2 skips the backslash and the u, so a brace there selects the braced form.
    if (allowUnicodeEscapesWithinBraces && myStart + 2 < myEnd && myBuffer[myStart + 2] == '{') {
      var i = myStart + 3
      var foundHex = false
      var hadDigitBefore = false
      while (i < myEnd) {
        val c = myBuffer[i]
        if (hadDigitBefore && c == '_') {
          i++
          hadDigitBefore = false
          continue
        }
        if (!StringUtil.isHexDigit(c)) break
        foundHex = true
        hadDigitBefore = true
        i++
      }
      return if (foundHex && i < myEnd && myBuffer[i] == '}')
        StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
      else
        StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN
    }
    var i = myStart + 2
    var digitsCount = 0
    var hadDigitBefore = false
    while (digitsCount < 4) {
      if (i >= myEnd) return StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN
      val c = myBuffer[i]
      if (!StringUtil.isHexDigit(c)) {
        if (hadDigitBefore && c == '_') {
          hadDigitBefore = false
          i++
          continue
        }
        return StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN
      }
      hadDigitBefore = true
      digitsCount++
      i++
    }
    return StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
  }

  override fun handleSingleSlashEscapeSequence(): IElementType {
    // In lenient mode a backslash sequence that is not an escape is tagged as ordinary literal
    // text instead of going to the base handling.
    return if (allowNonEscapesAfterSlash) myOriginalLiteralToken else super.handleSingleSlashEscapeSequence()
  }

  /**
   * start is the backslash offset; the scan stops by start + 4, the end of backslash, x and two
   * hex digits. Returning start + 1 makes the token cover only the backslash. Example `\x4G`: pos
   * 3 holds G, so isValid turns false and the result is 1.
   */
  override fun locateHexEscapeSequence(start: Int, i: Int): Int {
    var pos = i
    if (!allowNonEscapesAfterSlash) {
      return super.locateHexEscapeSequence(start, pos)
    }
    ++pos
    var isValid = true
    while (pos < start + 4) {
      // At buffer end the scanned end is kept only if every char so far was hex and pos equals
      // start + 3.
      if (pos == myBufferEnd) {
        isValid = isValid && pos == start + 3
        return if (!isValid) start + 1 else pos
      }
      val c = myBuffer[pos]
      if (!StringUtil.isHexDigit(c)) isValid = false
      // A newline or the quote character ends the escape early, keeping pos only if all chars so
      // far were hex.
      if (c == '\n' || myBuffer[pos] == myQuoteChar) {
        return if (!isValid) start + 1 else pos
      }
      ++pos
    }
    return if (!isValid) start + 1 else pos
  }

  /**
   * The braced form runs through the closing brace inclusive; an invalid char inside shrinks the
   * token to the backslash only in lenient mode.
   */
  override fun locateUnicodeEscapeSequence(start: Int, i: Int): Int {
    var pos = i
    ++pos
    if (allowUnicodeEscapesWithinBraces && pos < myBufferEnd && myBuffer[pos] == '{') {
      pos++
      var hadDigitBefore = false
      var isValid = true
      while (pos < myBufferEnd) {
        val c = myBuffer[pos]
        if (StringUtil.isHexDigit(c)) {
          hadDigitBefore = true
          pos++
          continue
        }
        if (hadDigitBefore && c == '_') {
          pos++
          hadDigitBefore = false
          continue
        }
        if (c != '}') {
          isValid = false
        }
        break
      }
      if (pos < myBufferEnd && myBuffer[pos] == '}') {
        pos++
      }
      return if (allowNonEscapesAfterSlash && !isValid) start + 1 else pos
    }
    var isValid = true
    var charsCount = 0
    // The plain form takes the next four chars after u whether hex or not, so strict mode still
    // yields a four-char token for getUnicodeEscapeSequenceType to mark invalid.
    while (charsCount < 4) {
      // Hitting buffer end early shrinks the token to the backslash in lenient mode and otherwise
      // ends it at the buffer end.
      if (pos == myBufferEnd) {
        return if (allowNonEscapesAfterSlash) start + 1 else pos
      }
      val c = myBuffer[pos]
      if (c =='\n' || c == myQuoteChar) {
        return if (!allowNonEscapesAfterSlash || isValid) pos else start + 1
      }
      if (!StringUtil.isHexDigit(c)) {
        isValid = false
      }
      charsCount++
      ++pos
    }
    return if (allowNonEscapesAfterSlash && !isValid) {
      start + 1
    } else {
      pos
    }
  }
}
