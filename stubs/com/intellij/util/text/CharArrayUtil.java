// Stand-in for the host platform's API: scanning helpers over character sequences.
package com.intellij.util.text;

public final class CharArrayUtil {
  /** The first index from offset whose character is not in chars (or the length). */
  public static int shiftForward(CharSequence buffer, int offset, String chars) {
    while (offset < buffer.length() && chars.indexOf(buffer.charAt(offset)) >= 0) offset++;
    return offset;
  }

  /** The first index from offset whose character is in chars (or the length). */
  public static int shiftForwardUntil(CharSequence buffer, int offset, String chars) {
    while (offset < buffer.length() && chars.indexOf(buffer.charAt(offset)) < 0) offset++;
    return offset;
  }

  /** The last index up to offset whose character is in chars (or -1). */
  public static int shiftBackwardUntil(CharSequence buffer, int offset, String chars) {
    for (int i = Math.min(offset, buffer.length() - 1); i >= 0; i--) {
      if (chars.indexOf(buffer.charAt(i)) >= 0) return i;
    }
    return -1;
  }
}
