/*
 * Defines the plain JavaScript file type for JavascriptLanguage.INSTANCE, named JavaScript, with
 * the js extension, the platform JavaScript icon and a description from the parser bundle.
 */
package com.intellij.lang.javascript

import com.intellij.icons.AllIcons
import com.intellij.openapi.fileTypes.LanguageFileType

import javax.swing.Icon

object JavaScriptFileType : LanguageFileType(JavascriptLanguage.INSTANCE) {
    const val DEFAULT_EXTENSION = "js"

    override fun getName() = "JavaScript"

    override fun getDescription() = JavaScriptParserBundle.message("filetype.javascript.description")

    override fun getDefaultExtension() = DEFAULT_EXTENSION

    override fun getIcon(): Icon = AllIcons.FileTypes.JavaScript
}
