/*
 * Supplies extend-selection steps for JavaScript template literals and tagged templates. canSelect
 * accepts only those two node kinds. select then builds the ranges in order: it unwraps a tagged
 * template to its inner string template, then adds the whole literal, its contents without the
 * delimiters, and each ${...} substitution.
 */
package com.intellij.lang.javascript.syntaxSelection

import com.intellij.codeInsight.editorActions.ExtendWordSelectionHandlerBase
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UnfairTextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType

class JavaScriptStringTemplateSelectioner : ExtendWordSelectionHandlerBase() {
  override fun canSelect(e: PsiElement): Boolean {
    return e.node?.elementType.let {
      it == BasicJavaScriptStubElementTypes.STRING_TEMPLATE_EXPRESSION
      || it == JSElementTypes.TAGGED_TEMPLATE_EXPRESSION
    }
  }

  override fun select(e: PsiElement,
                      editorText: CharSequence,
                      cursorOffset: Int,
                      editor: Editor): List<TextRange> {
    var target = e
    val result = ArrayList<TextRange>()
    // When the element is the template part of a tagged template, the larger range covering tag
    // plus template is offered first.
    if (e.parent.elementType == JSElementTypes.TAGGED_TEMPLATE_EXPRESSION) {
      result.add(e.parent.textRange)
    }
    if (e.elementType == JSElementTypes.TAGGED_TEMPLATE_EXPRESSION) {
      result.add(e.textRange)
      // A tagged template with no string template child gets only its own range; otherwise the
      // rest of the method works on that child.
      target = getStringTemplateExpression(e) ?: return result
    }
    val stringRange = target.textRange
    result.add(stringRange)
    // Drops one character from each end, the delimiters, so that a step selects only the literal's
    // contents.
    result.add(UnfairTextRange(stringRange.startOffset + 1, stringRange.endOffset - 1))
    // add more ranges for embedded expressions
    var dollar = target.node.findChildByType(JSTokenTypes.DOLLAR)
    var rBrace = target.node.findChildByType(JSTokenTypes.RBRACE)
    while (dollar != null && rBrace != null) {
      result.add(UnfairTextRange(dollar.textRange.startOffset, rBrace.textRange.endOffset))
      // Each search resumes after the previous closing brace, and each brace search after that
      // dollar, so `a${x}b${y}` yields `${x}` then `${y}`; the loop stops once either token is
      // missing.
      dollar = target.node.findChildByType(JSTokenTypes.DOLLAR, rBrace)
      rBrace = target.node.findChildByType(JSTokenTypes.RBRACE, dollar)
    }
    return result
  }

  private fun getStringTemplateExpression(e: PsiElement): PsiElement? {
    val node = e.node.findChildByType(BasicJavaScriptStubElementTypes.STRING_TEMPLATE_EXPRESSION)
    return node?.psi
  }
}
