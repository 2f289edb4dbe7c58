/*
 * Builds a new TypeScriptHighlighter with the TSX dialect's option holder on every call; the
 * project and file arguments are not used.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.highlighting.TypeScriptHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class TypeScriptJSXSyntaxHighlighterFactory : SyntaxHighlighterFactory() {
  override fun getSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter =
    TypeScriptHighlighter(TypeScriptJSXLanguageDialect.getOptionHolder())
}
