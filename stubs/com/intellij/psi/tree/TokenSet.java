// Stand-in for the host platform's API: an immutable set of element types.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(Collections.emptySet());
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static TokenSet create(IElementType... types) {
    // Keeps insertion order, so getTypes returns the types in the order given, whereas the
    // platform orders them by element type index.
    return new TokenSet(new LinkedHashSet<>(Arrays.asList(types)));
  }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> result = new LinkedHashSet<>();
    for (TokenSet set : sets) result.addAll(set.myTypes);
    return new TokenSet(result);
  }

  public static TokenSet andNot(TokenSet a, TokenSet b) {
    Set<IElementType> result = new LinkedHashSet<>(a.myTypes);
    result.removeAll(b.myTypes);
    return new TokenSet(result);
  }

  public boolean contains(IElementType t) {
    return t != null && myTypes.contains(t);
  }

  public IElementType[] getTypes() {
    return myTypes.toArray(IElementType.EMPTY_ARRAY);
  }

  @Override
  public String toString() {
    return myTypes.toString();
  }
}
