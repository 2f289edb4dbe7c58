// Stand-in for the host platform's API: there is one thread, so a read action just runs.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public class ReadAction {
  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
    // No lock is taken here, whereas the platform's ReadAction.compute holds the read lock while
    // the action runs.
    return action.compute();
  }
}
