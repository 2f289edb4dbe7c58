// Stand-in for the host platform's API: cancellation control; nothing is ever cancelled here.
package com.intellij.openapi.progress;

import java.util.function.Supplier;

public final class Cancellation {
  public static <T> T forceNonCancellableSectionInClassInitializer(Supplier<T> computable) {
    return computable.get();
  }
}
