// Stand-in for the host platform's API: a list made for holding few elements.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
  public SmartList(E element) {
    add(element);
  }
}
