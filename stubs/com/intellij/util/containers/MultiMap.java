// Stand-in for the host platform's API: a map from a key to a list of values, in insertion order.
package com.intellij.util.containers;

import java.util.*;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap;

  public MultiMap(int initialCapacity) {
    myMap = new LinkedHashMap<>(initialCapacity);
  }

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>(16);
  }

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  /** Adds each entry of the map as one more value of its key. */
  public void putAllValues(Map<? extends K, ? extends V> map) {
    map.forEach(this::putValue);
  }

  /** The values of the key; empty if none. */
  public Collection<V> get(K key) {
    return myMap.getOrDefault(key, List.of());
  }
}
