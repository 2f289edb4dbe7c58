/*
 * Computes where a hard line wrap may break JavaScript text, and only inside comments, string
 * literals and doc-comment text. Soft wraps are handed to the platform's default strategy. Hard
 * wraps go through calcWrapPosition, which commits the document so the PSI tree matches the text
 * and takes the element at the preferred offset. getElementToWrapAsText filters that element, and
 * getCommentWrapPos scans it for the last whitespace run before the offset. The result -1 means no
 * wrap position was found.
 */
package com.intellij.lang.javascript.formatter

import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.LanguageLineWrapPositionStrategy
import com.intellij.openapi.editor.LineWrapPositionStrategy
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType

class JSLineWrapPositionStrategy : LineWrapPositionStrategy {

  override fun calculateWrapPosition(
    document: Document,
    project: Project?,
    startOffset: Int,
    endOffset: Int,
    maxPreferredOffset: Int,
    allowToBeyondMaxPreferredOffset: Boolean,
    isSoftWrap: Boolean,
  ): Int {
    if (isSoftWrap) {
      return LanguageLineWrapPositionStrategy.INSTANCE.getDefaultImplementation().calculateWrapPosition(document, project, startOffset, endOffset,
                                                                                                        maxPreferredOffset,
                                                                                                        allowToBeyondMaxPreferredOffset, true)
    }
    // Hard wraps use only maxPreferredOffset; startOffset, endOffset and
    // allowToBeyondMaxPreferredOffset are ignored.
    return calcWrapPosition(document, project, maxPreferredOffset)
  }

  private companion object {
    private fun calcWrapPosition(document: Document, project: Project?, wrapOffset: Int): Int {
      if (project != null) {
        val documentManager = PsiDocumentManager.getInstance(project)
        // Committing first keeps findElementAt offsets in step with the current document text.
        if (documentManager.isUncommited(document)) {
          documentManager.commitDocument(document)
        }
        val file = documentManager.getPsiFile(document)
        if (file != null) {
          val currElement = file.findElementAt(wrapOffset)
          val elementToWrap = getElementToWrapAsText(currElement)
          if (elementToWrap != null) {
            return getCommentWrapPos(elementToWrap, wrapOffset)
          }
        }
      }
      return -1
    }

    private fun getElementToWrapAsText(element: PsiElement?): PsiElement? {
      if (element != null) {
        val elementType = element.node.elementType
        if (element is PsiComment ||
            elementType === JSTokenTypes.STRING_LITERAL ||
            elementType === JSDocTokenTypes.DOC_COMMENT_DATA &&
            element.getParent().elementType !== JSDocTokenTypes.DOC_TAG_TYPE) {
          return element
        }
      }
      return null
    }

    private fun getCommentWrapPos(elementToWrap: PsiElement, wrapOffset: Int): Int {
      val chars = elementToWrap.node.chars
      // extract text
      val startOffset = elementToWrap.textRange.startOffset
      var lastSpaceStart = -1
      var prev = '\u0000'
      var i = 0
      // The scan records the start of each whitespace run up to wrapOffset. For example, "// foo
      // bar" starting at 100 with wrapOffset 108 has runs at 2 and 6, so it returns 106.
      while (i < chars.length && i < wrapOffset - startOffset) {
        val c = chars[i]
        if ((c == ' ' || c == '\t') && prev != ' ' && prev != '\t') {
          lastSpaceStart = i
        }
        prev = c
        i++
      }
      // A run starting at index 2 or earlier is rejected, so the leading "// " never becomes the
      // break point.
      if (lastSpaceStart > 2) {
        return startOffset + lastSpaceStart
      }
      return -1
    }
  }
}
