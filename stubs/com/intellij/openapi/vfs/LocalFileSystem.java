// Stand-in for the host platform's API: the files of the local disk.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public VirtualFile findFileByIoFile(File file) {
    return findFileByPath(file.getPath());
  }

  /** The file at the path, made absolute and normalized; null if it does not exist. */
  public VirtualFile findFileByPath(String path) {
    Path p = Path.of(path).toAbsolutePath().normalize();
    // A new object per call here; the platform's file system returns one cached object per file.
    return Files.exists(p) ? new LocalFile(p) : null;
  }

  private static final class LocalFile extends VirtualFile {
    private final Path myPath;

    LocalFile(Path path) {
      myPath = path;
    }

    @Override
    public String getName() {
      Path name = myPath.getFileName();
      return name == null ? "" : name.toString();
    }

    @Override
    public String getPath() {
      return myPath.toString().replace(File.separatorChar, '/');
    }

    @Override
    public VirtualFile getParent() {
      Path parent = myPath.getParent();
      return parent == null ? null : new LocalFile(parent);
    }

    @Override
    public byte[] contentsToByteArray() throws IOException {
      return Files.readAllBytes(myPath);
    }
  }
}
