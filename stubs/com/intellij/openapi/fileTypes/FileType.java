// Stand-in for the host platform's API: a kind of file, known by its name and extension.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();

  String getDescription();

  String getDefaultExtension();

  Icon getIcon();

  default String getDisplayName() {
    return getName();
  }

  default boolean isSecondary() {
    return false;
  }
}
