/*
 * Exposes three file-type icons as static fields of FileTypes, each its own BlankIcon that paints
 * nothing and reports 16 by 16 pixels.
 */
package icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/**
 * File type icons. The art is missing, so each is a blank 16x16 placeholder.
 */
object JavaScriptCoreIcons {
  object FileTypes {
    @JvmField
    val Jsx: Icon = BlankIcon()
    @JvmField
    val TypeScriptFile: Icon = BlankIcon()
    @JvmField
    val TSX: Icon = BlankIcon()
  }

  private class BlankIcon : Icon {
    override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
    override fun getIconWidth(): Int = 16
    override fun getIconHeight(): Int = 16
  }
}
