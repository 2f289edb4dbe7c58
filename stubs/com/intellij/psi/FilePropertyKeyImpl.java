// Stand-in for the host platform's API: file property keys whose values are kept in memory by file path.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.FileAttribute;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class FilePropertyKeyImpl<T> implements FilePropertyKey<T> {
  private final String myName;
  private final Map<String, T> myValues = new ConcurrentHashMap<>();

  private FilePropertyKeyImpl(String name) {
    myName = name;
  }

  /**
   * Ignores the FileAttribute and keeps values only in memory by path, so unlike the platform
   * nothing is stored with the file or outlives the run.
   */
  public static FilePropertyKey<String> createPersistentStringKey(String name, FileAttribute attribute) {
    return new FilePropertyKeyImpl<>(name);
  }

  @Override
  public T getPersistentValue(VirtualFile file) {
    return file == null ? null : myValues.get(file.getPath());
  }

  @Override
  public boolean setPersistentValue(VirtualFile file, T value) {
    T old = value == null ? myValues.remove(file.getPath()) : myValues.put(file.getPath(), value);
    return !Objects.equals(old, value);
  }

  @Override
  public String toString() {
    return myName;
  }
}
