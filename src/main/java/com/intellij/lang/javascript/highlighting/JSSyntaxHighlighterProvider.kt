/*
 * Chooses a language for a file and lets SyntaxHighlighterFactory build the highlighter for it.
 * The steps run in order and each runs only while no language has been found. They are: the file's
 * detected dialect, the configured JS level for injected fragment windows, the PSI file's language
 * if it is a JS dialect, and finally the file type's language.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.Language
import com.intellij.lang.javascript.BasicDialectDetector
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.fileTypes.SyntaxHighlighterProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

class JSSyntaxHighlighterProvider : SyntaxHighlighterProvider {
  override fun create(fileType: FileType, project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter? {
    var lang: Language? = null
    if (virtualFile != null) {
      // Without a project no dialect detection is attempted.
      lang = if (project != null) BasicDialectDetector.getLanguageDialect(virtualFile, project) else null
    }
    if (lang == null && project != null && virtualFile is VirtualFileWindow) {
      lang = BasicDialectDetector.getConfiguredJSLevel(virtualFile, project).dialect
    }
    if (lang == null && project != null && virtualFile != null) {
      // The PSI lookup runs inside a read action because PSI must be read under the read lock.
      val psiFile = ReadAction.compute<PsiFile?, RuntimeException> { PsiManager.getInstance(project).findFile(virtualFile) }
      lang = if (psiFile != null) psiFile.getLanguage() else null
      // A non-dialect language is dropped so the file type step can still supply one.
      if (lang !is JSLanguageDialect) {
        lang = null
      }
    }
    if (lang == null && fileType is LanguageFileType) {
      lang = fileType.language
    }
    // Null when no step found a language.
    return if (lang != null) SyntaxHighlighterFactory.getSyntaxHighlighter(lang, project, virtualFile) else null
  }
}
