// Stand-in for the host platform's API: string helpers.
package com.intellij.openapi.util.text;

import java.util.Locale;

public final class Strings {
  public static String toLowerCase(String s) {
    return s.toLowerCase(Locale.ROOT);
  }
}
