/*
 * FILE is made on first read by the shared file element type factory for JavascriptLanguage, then
 * reused.
 */
package com.intellij.lang.javascript

import com.intellij.psi.tree.IFileElementType

object JSFileElementTypes {
  /**
   * The file node type of plain JavaScript files.
   */
  val FILE: IFileElementType by lazy { BasicJavaScriptFileElementTypeFactory.create(JavascriptLanguage) }
}
