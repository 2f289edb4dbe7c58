/*
 * Extend-selection handler for block statements and ActionScript classes. It offers the whole
 * lines lying between the line of the opening brace and the line of the closing brace.
 */
package com.intellij.lang.javascript.syntaxSelection

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.lang.actionscript.BasicActionScriptStubElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.types.JSBlockStatementElementType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.SmartList
import com.intellij.util.text.CharArrayUtil

class JavaScriptStatementGroupSelectioner : ExtendWordSelectionHandlerBase() {

  override fun canSelect(e: PsiElement): Boolean {
    val astNode = e.node ?: return false
    val type = astNode.elementType

    return type is JSBlockStatementElementType ||
           type === BasicActionScriptStubElementTypes.ACTIONSCRIPT_CLASS
  }

  override fun select(e: PsiElement, editorText: CharSequence, cursorOffset: Int, editor: Editor): List<TextRange> {
    val lbrace = e.node.findChildByType(JSTokenTypes.LBRACE) ?: return emptyList()

    val rbrace = e.node.findChildByType(JSTokenTypes.RBRACE) ?: return emptyList()

    // Lines are found by scanning editorText. First the end of the `{` line is found, then the
    // scan skips past any run of newlines to the start of the next line.
    val braceLineEnd = CharArrayUtil.shiftForwardUntil(editorText, lbrace.textRange.endOffset, "\n")
    val start = CharArrayUtil.shiftForward(editorText, braceLineEnd, "\n")
    // end is the last newline before `}`, and end + 1 keeps that newline in the range. For `{\n
    // a();\n}`, start is 2 and end is 8, so the range 2 to 9 covers `  a();` and its newline.
    val end = CharArrayUtil.shiftBackwardUntil(editorText, rbrace.textRange.startOffset, "\n")

    // A block written on one line has no newline between its braces, so end falls before start and
    // nothing is offered.
    if (end > start) {
      return SmartList<TextRange>(TextRange(start, end + 1))
    }

    return emptyList()
  }
}
