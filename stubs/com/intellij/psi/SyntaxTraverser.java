// Stand-in for the host platform's API: walks a PSI subtree depth-first, parents before children.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class SyntaxTraverser<T> implements Iterable<T> {
  private final PsiElement myRoot;
  private final List<Condition<? super IElementType>> myFilters;

  private SyntaxTraverser(PsiElement root, List<Condition<? super IElementType>> filters) {
    myRoot = root;
    myFilters = filters;
  }

  public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    return new SyntaxTraverser<>(root, List.of());
  }

  /** Only yields the elements whose node type passes the condition; their children are still walked. */
  public SyntaxTraverser<T> filterTypes(Condition<? super IElementType> condition) {
    List<Condition<? super IElementType>> filters = new ArrayList<>(myFilters);
    filters.add(condition);
    return new SyntaxTraverser<>(myRoot, filters);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Iterator<T> iterator() {
    // Builds the whole walk into a list up front, whereas the platform's traverser is lazy.
    List<T> result = new ArrayList<>();
    Deque<ASTNode> stack = new ArrayDeque<>();
    if (myRoot != null && myRoot.getNode() != null) stack.push(myRoot.getNode());
    while (!stack.isEmpty()) {
      ASTNode node = stack.pop();
      if (myFilters.stream().allMatch(f -> f.value(node.getElementType())) && node.getPsi() != null) result.add((T)node.getPsi());
      for (ASTNode c = node.getLastChildNode(); c != null; c = c.getTreePrev()) stack.push(c);
    }
    return result.iterator();
  }
}
