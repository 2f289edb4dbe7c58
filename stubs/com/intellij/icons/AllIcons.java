// Stand-in for the host platform's API: the host's icons, all blank here.
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public final class AllIcons {
  public static final class FileTypes {
    /**
     * Blank here; the platform loads the JavaScript file icon.
     */
    public static final Icon JavaScript = new Blank();
  }

  /** A blank 16x16 icon. */
  public static final class Blank implements Icon {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
      return 16;
    }

    @Override
    public int getIconHeight() {
      return 16;
    }
  }
}
