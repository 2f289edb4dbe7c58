// Stand-in for the host platform's API: a key for a value stored with a file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface FilePropertyKey<T> {
  /** The stored value; null for a null file or when none is stored. */
  T getPersistentValue(VirtualFile file);

  /** Stores the value (null removes it); true if it changed. */
  boolean setPersistentValue(VirtualFile file, T value);
}
