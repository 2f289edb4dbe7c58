/*
 * Works out which JavaScript dialect applies to a virtual file. getLanguageDialect tries three
 * sources in order: the JS-file path, then the language of the file type, then the language chosen
 * for PSI. The JS-file path accepts only the file types in JAVASCRIPT_FILE_TYPES_ARRAY and merges
 * the configured level with that type's default dialect. The configured level is read first from
 * the KEY property on the file's parent directory, then from the project's root configuration, and
 * last falls back to JSLanguageLevel.DEFAULT.
 */
package com.intellij.lang.javascript

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.LanguageUtil
import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.lang.javascript.settings.JSRootConfiguration
import com.intellij.lang.javascript.types.JavaScriptDialectFileType
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.originalFileOrSelf
import com.intellij.openapi.vfs.newvfs.FileAttribute
import com.intellij.psi.FilePropertyKey
import com.intellij.psi.FilePropertyKeyImpl
import com.intellij.psi.PsiFile
import com.intellij.util.indexing.SubstitutedFileType
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object BasicDialectDetector {

  @JvmStatic
  fun getJSLanguageFromFileType(file: VirtualFile): JSLanguageDialect? = (file.fileType as? LanguageFileType)?.language as? JSLanguageDialect

  @JvmStatic
  fun getLanguageDialect(file: VirtualFile, project: Project): JSLanguageDialect? =
    getLanguageDialectForJSFile(file, project)
    ?: getJSLanguageFromFileType(file)
    ?: LanguageUtil.getLanguageForPsi(project, file) as? JSLanguageDialect

  @JvmStatic
  fun getLanguageDialectForJSFile(file: VirtualFile, project: Project): JSLanguageDialect? {
    var type = SubstitutedFileType.substituteFileType(file, file.fileType, project)
    // A substituted type is unwrapped so that the array check below compares the underlying file
    // type.
    if (type is SubstitutedFileType) type = type.fileType
    if (type !in JAVASCRIPT_FILE_TYPES_ARRAY) return null
    return getCombinedLanguageDialect(getConfiguredJSLevel(file, project), (type as? JavaScriptDialectFileType)?.getDefaultLanguage())
  }

  @JvmStatic
  fun getCombinedLanguageDialect(configuredLanguage: JSLanguageLevel, fileSpecialLanguage: JSLanguageDialect?): JSLanguageDialect {
    // The file type's own dialect wins only when the configured dialect is not at least that
    // dialect; with a null file dialect the configured dialect is always returned.
    return if (fileSpecialLanguage != null && !configuredLanguage.dialect.isAtLeast(fileSpecialLanguage)) fileSpecialLanguage
    else configuredLanguage.dialect
  }

  @JvmStatic
  fun getConfiguredJSLevel(file: PsiFile?, project: Project): JSLanguageLevel {
    return getConfiguredJSLevel(file?.viewProvider?.virtualFile, project)
  }

  @JvmStatic
  fun getConfiguredJSVersion(file: PsiFile): JSLanguageDialect {
    return getConfiguredJSVersion(file.viewProvider.virtualFile, file.project)
  }

  @JvmStatic
  fun getConfiguredJSLevel(file: VirtualFile?, project: Project): JSLanguageLevel {
    // Copies resolve to their original and injected fragments to their host file, so the directory
    // lookup uses the parent of the real file.
    var file = file?.originalFileOrSelf()
    if (file is VirtualFileWindow) file = file.delegate

    // the level stored on the parent directory takes precedence over the project setting
    val configuredLevel = file?.let { KEY.getPersistentValue(it.parent) }?.let {
      JSLanguageLevel.ofId(it)
    }

    // A directory value takes precedence over the project setting, and DEFAULT is used when
    // neither exists.
    return configuredLevel
           ?: JSRootConfiguration.getInstanceOrNull(project)?.getLanguageLevel()
           ?: JSLanguageLevel.DEFAULT
  }

  @JvmStatic
  fun getConfiguredJSVersion(file: VirtualFile?, project: Project): JSLanguageDialect {
    return getConfiguredJSLevel(file, project).dialect
  }

  @JvmField
  val KEY: FilePropertyKey<String> = FilePropertyKeyImpl.createPersistentStringKey(
    "JS_LANGUAGE_LEVEL",
    FileAttribute("js_language_level_persistence", 5, true)
  )

  @JvmField
  val JAVASCRIPT_FILE_TYPES_ARRAY: Array<FileType> = arrayOf(
    JavaScriptSupportLoader.JAVASCRIPT,
    JSXFileType,
    FlowJSFileType
  )

}
