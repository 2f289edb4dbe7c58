// Stand-in for the host platform's API: yes, no, or not known.
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE;

  public static ThreeState fromBoolean(boolean value) {
    return value ? YES : NO;
  }

  /** YES gives true; call it only when the state is not UNSURE. */
  public boolean toBoolean() {
    // UNSURE gives false here, while the platform throws.
    return this == YES;
  }
}
