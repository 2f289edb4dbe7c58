// Stand-in for the host platform's API: holds the one application.
package com.intellij.openapi.application;

public class ApplicationManager {
  private static Application ourApplication;

  public static synchronized Application getApplication() {
    // This builds the application on the first call, whereas the platform's getApplication just
    // returns the one set at startup, which is null before then.
    if (ourApplication == null) ourApplication = new Application();
    return ourApplication;
  }
}
