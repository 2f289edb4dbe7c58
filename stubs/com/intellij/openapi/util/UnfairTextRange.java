// Stand-in for the host platform's API: a text range whose start may lie after its end.
package com.intellij.openapi.util;

public class UnfairTextRange extends TextRange {
  public UnfairTextRange(int startOffset, int endOffset) {
    super(startOffset, endOffset);
  }
}
