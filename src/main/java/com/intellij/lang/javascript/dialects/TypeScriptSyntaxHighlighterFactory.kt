/*
 * Returns a TypeScriptHighlighter built with no arguments for every request and ignores project
 * and file, unlike the TSX factory, which passes its dialect's option holder.
 */
package com.intellij.lang.javascript.dialects

import com.intellij.lang.javascript.highlighting.TypeScriptHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class TypeScriptSyntaxHighlighterFactory : SyntaxHighlighterFactory() {
  override fun getSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter = TypeScriptHighlighter()
}
