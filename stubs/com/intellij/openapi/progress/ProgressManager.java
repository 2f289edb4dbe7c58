// Stand-in for the host platform's API: progress and cancellation of long tasks; nothing is ever cancelled here.
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() {
  }
}
