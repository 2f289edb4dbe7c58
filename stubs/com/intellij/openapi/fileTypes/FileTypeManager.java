// Stand-in for the host platform's API: finds the file type of a file name among the registered fileType extensions.
package com.intellij.openapi.fileTypes;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;

import javax.swing.Icon;

public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();

  /** The type of files that no registered type claims. */
  public static final FileType UNKNOWN = new FileType() {
    private final Icon myIcon = new AllIcons.Blank();

    @Override
    public String getName() {
      return "UNKNOWN";
    }

    @Override
    public String getDescription() {
      return "Unknown";
    }

    @Override
    public String getDefaultExtension() {
      return "";
    }

    @Override
    public Icon getIcon() {
      return myIcon;
    }
  };

  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  /** The registered type with the longest default extension that ends the name, so "a.js.flow" takes "js.flow" over "js". */
  public FileType getFileTypeByFileName(String name) {
    FileType result = UNKNOWN;
    int length = -1;
    // Only default extensions match here; the platform matches the extensions, names and patterns
    // registered for each type, and user associations.
    for (Object o : ApplicationManager.getApplication().getExtensions("fileType")) {
      if (o instanceof FileType type) {
        String extension = type.getDefaultExtension();
        if (extension.length() > length && name.endsWith("." + extension)) {
          result = type;
          length = extension.length();
        }
      }
    }
    return result;
  }
}
