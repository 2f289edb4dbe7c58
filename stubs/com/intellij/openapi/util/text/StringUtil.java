// Stand-in for the host platform's API: string helpers.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static boolean isHexDigit(char c) {
    return '0' <= c && c <= '9' || 'a' <= c && c <= 'f' || 'A' <= c && c <= 'F';
  }

  /** True when the text starts and ends with the same quote, single or double. */
  public static boolean isQuotedString(String s) {
    return s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0);
  }
}
