/*
 * Supplies syntax highlighting for Flow files by reusing the ECMA 6 highlighter, configured with
 * the shared FLOW dialect options.
 */
package com.intellij.lang.javascript

import com.intellij.lang.javascript.dialects.ECMA6SyntaxHighlighterFactory
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class FlowJSSyntaxHighlighterFactory : SyntaxHighlighterFactory() {
  override fun getSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter  {
    // Ignores the project and the file, and builds a new highlighter on each call.
    return ECMA6SyntaxHighlighterFactory.ECMA6SyntaxHighlighter(DialectOptionHolder.FLOW)
  }
}
