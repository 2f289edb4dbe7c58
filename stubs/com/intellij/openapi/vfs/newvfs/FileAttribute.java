// Stand-in for the host platform's API: the description of a value stored with a file.
package com.intellij.openapi.vfs.newvfs;

public class FileAttribute {
  /** Values stay in memory here, so the id, version and size hint are not needed. */
  public FileAttribute(String id, int version, boolean fixedSize) {
  }
}
