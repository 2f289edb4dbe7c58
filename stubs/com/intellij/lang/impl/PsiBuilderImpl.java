// Stand-in for the host platform's API: the PsiBuilder, which lexes a text and builds the tree from markers.
package com.intellij.lang.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lexes the whole text up front. The parser sees the tokens that are neither whitespace nor comments
 * (per the ParserDefinition); getTreeBuilt makes a FileElement holding every token as a leaf, with a
 * composite per done marker. Tokens the parser did not consume go into the root.
 */
public class PsiBuilderImpl implements PsiBuilder {
  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private final TokenSet myComments;
  private final IElementType[] myTypes;
  /** Start offsets of the tokens, plus the text length at index myCount. */
  private final int[] myStarts;
  private final int myCount;
  /** The current token: never whitespace or a comment; myCount at the end. */
  private int myPos;
  private final List<Object> myProductions = new ArrayList<>();
  private final Map<Key<?>, Object> myUserData = new HashMap<>();
  private ASTNode myRoot;

  public PsiBuilderImpl(Project project, ParserDefinition definition, CharSequence text) {
    this(definition, definition.createLexer(project), text);
  }

  public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
    myDefinition = definition;
    myText = text;
    myWhitespaces = definition.getWhitespaceTokens();
    myComments = definition.getCommentTokens();
    List<IElementType> types = new ArrayList<>();
    List<Integer> starts = new ArrayList<>();
    int end = 0;
    lexer.start(text, 0, text.length(), 0);
    for (IElementType t; (t = lexer.getTokenType()) != null; lexer.advance()) {
      int start = lexer.getTokenStart();
      if (start < end || lexer.getTokenEnd() < start) throw new IllegalStateException("Bad token " + t + " at " + start);
      if (start > end) { // a gap the lexer skipped
        types.add(TokenType.BAD_CHARACTER);
        starts.add(end);
      }
      if (lexer.getTokenEnd() == start) continue;
      types.add(t);
      starts.add(start);
      end = lexer.getTokenEnd();
    }
    if (end < text.length()) {
      types.add(TokenType.BAD_CHARACTER);
      starts.add(end);
    }
    myCount = types.size();
    myTypes = types.toArray(IElementType.EMPTY_ARRAY);
    myStarts = new int[myCount + 1];
    for (int i = 0; i < myCount; i++) myStarts[i] = starts.get(i);
    myStarts[myCount] = text.length();
    skipWhitespace();
  }

  private boolean isHidden(IElementType type) {
    return myWhitespaces.contains(type) || myComments.contains(type);
  }

  private void skipWhitespace() {
    while (myPos < myCount && isHidden(myTypes[myPos])) myPos++;
  }

  @Override
  public IElementType getTokenType() {
    return myPos < myCount ? myTypes[myPos] : null;
  }

  @Override
  public String getTokenText() {
    return myPos < myCount ? myText.subSequence(myStarts[myPos], myStarts[myPos + 1]).toString() : null;
  }

  @Override
  public int getCurrentOffset() {
    return myStarts[myPos];
  }

  @Override
  public void advanceLexer() {
    if (myPos < myCount) {
      myPos++;
      skipWhitespace();
    }
  }

  @Override
  public boolean eof() {
    return myPos >= myCount;
  }

  @Override
  public IElementType lookAhead(int steps) {
    int p = myPos;
    for (; steps > 0 && p < myCount; steps--) {
      p++;
      while (p < myCount && isHidden(myTypes[p])) p++;
    }
    return p < myCount ? myTypes[p] : null;
  }

  @Override
  public IElementType rawLookup(int steps) {
    int p = myPos + steps;
    return p >= 0 && p < myCount ? myTypes[p] : null;
  }

  @Override
  public int rawTokenTypeStart(int steps) {
    return myStarts[Math.max(0, Math.min(myCount, myPos + steps))];
  }

  @Override
  public CharSequence getOriginalText() {
    return myText;
  }

  @Override
  public void remapCurrentToken(IElementType type) {
    if (myPos < myCount) myTypes[myPos] = type;
  }

  @Override
  public Marker mark() {
    StartMarker marker = new StartMarker(myPos);
    myProductions.add(marker);
    return marker;
  }

  @Override
  public void error(String message) {
    myProductions.add(new ErrorItem(message, myPos));
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }

  private int indexOf(Object item) {
    int i = myProductions.lastIndexOf(item);
    if (i < 0) throw new IllegalStateException(item + " was already dropped or rolled back");
    return i;
  }

  private final class StartMarker implements Marker {
    final int myLex;
    IElementType myType;
    DoneMarker myDone;
    String myError;
    boolean myCollapse;
    WhitespacesAndCommentsBinder myLeft = WhitespacesBinders.DEFAULT_LEFT_BINDER;
    WhitespacesAndCommentsBinder myRight = WhitespacesBinders.DEFAULT_RIGHT_BINDER;
    int myIndex;
    int myDoneIndex;

    StartMarker(int lex) {
      myLex = lex;
    }

    @Override
    public void done(IElementType type) {
      if (myDone != null) throw new IllegalStateException(this + " is already done");
      for (int i = myProductions.size() - 1; ; i--) {
        if (i < 0) throw new IllegalStateException(this + " was already dropped or rolled back");
        Object item = myProductions.get(i);
        if (item == this) break;
        if (item instanceof StartMarker s && s.myDone == null) {
          throw new IllegalStateException("Unbalanced markers: " + s + " must be done before " + this + " is done as " + type);
        }
      }
      myType = type;
      myDone = new DoneMarker(this, myPos);
      myProductions.add(myDone);
    }

    @Override
    public void drop() {
      myProductions.remove(indexOf(this));
      if (myDone != null) myProductions.remove(indexOf(myDone));
    }

    @Override
    public void rollbackTo() {
      int i = indexOf(this);
      myPos = myLex;
      myProductions.subList(i, myProductions.size()).clear();
    }

    @Override
    public Marker precede() {
      StartMarker marker = new StartMarker(myLex);
      myProductions.add(indexOf(this), marker);
      return marker;
    }

    @Override
    public void collapse(IElementType type) {
      done(type);
      myCollapse = true;
    }

    @Override
    public void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right) {
      if (left != null) myLeft = left;
      if (right != null) myRight = right;
    }

    @Override
    public String toString() {
      return "Marker(" + (myType == null ? "open" : myType) + ", started at offset " + myStarts[myLex] + ")";
    }
  }

  private record DoneMarker(StartMarker start, int lex) {}

  private record ErrorItem(String message, int lex) {}

  /** The token index where an edge at lex goes, per the binder, among the hidden tokens before lex. */
  private int bind(int lex, WhitespacesAndCommentsBinder binder, boolean left) {
    int s = lex;
    while (s > 0 && isHidden(myTypes[s - 1])) s--;
    if (s == lex) return lex;
    int from = s;
    int r = binder.getEdgePosition(Arrays.asList(myTypes).subList(s, lex), left ? s == 0 : lex == myCount,
                                   i -> myText.subSequence(myStarts[from + i], myStarts[from + i + 1]));
    return s + Math.max(0, Math.min(r, lex - s));
  }

  @Override
  public ASTNode getTreeBuilt() {
    if (myRoot != null) return myRoot;
    List<Object> items = myProductions;
    // Markers still open become error nodes, closed here innermost first.
    List<StartMarker> open = new ArrayList<>();
    for (int i = items.size() - 1; i >= 0; i--) {
      if (items.get(i) instanceof StartMarker s && s.myDone == null) open.add(s);
    }
    for (StartMarker s : open) {
      s.myType = TokenType.ERROR_ELEMENT;
      s.myError = "Unclosed marker";
      s.myDone = new DoneMarker(s, myPos);
      items.add(s.myDone);
    }
    int n = items.size();
    // Unlike the platform builder, which takes the first production as the root marker and expects
    // it to be done last around all tokens, this stub also builds a tree without such a marker,
    // using the definition's file node type and putting tokens left outside every marker into the
    // root.
    StartMarker rootMarker = n >= 2 && items.get(0) instanceof StartMarker s && s.myError == null && s.myDone == items.get(n - 1) ? s : null;

    // Token index of every item, then made non-decreasing so that the nodes nest.
    int[] pos = new int[n];
    for (int i = 0; i < n; i++) {
      Object item = items.get(i);
      if (item instanceof StartMarker s) {
        s.myIndex = i;
        pos[i] = s == rootMarker ? 0 : bind(s.myLex, s.myLeft, true);
      }
      else if (item instanceof DoneMarker d) {
        StartMarker s = d.start();
        s.myDoneIndex = i;
        pos[i] = s == rootMarker ? myCount : d.lex() == s.myLex ? pos[s.myIndex] : bind(d.lex(), s.myRight, false);
      }
      else {
        pos[i] = bind(((ErrorItem) item).lex(), WhitespacesBinders.DEFAULT_RIGHT_BINDER, false);
      }
    }
    // An inner node pulled left (say onto a doc comment) takes along the outer nodes starting with it.
    for (int i = n - 2; i >= 0; i--) {
      if (items.get(i) instanceof StartMarker && items.get(i + 1) instanceof StartMarker) pos[i] = Math.min(pos[i], pos[i + 1]);
    }
    for (int i = 1; i < n; i++) {
      pos[i] = items.get(i) instanceof DoneMarker d && d.lex() == d.start().myLex ? pos[d.start().myIndex] : pos[i];
      pos[i] = Math.max(pos[i], pos[i - 1]);
    }

    FileElement root = new FileElement(rootMarker != null ? rootMarker.myType : myDefinition.getFileNodeType(), myText, myDefinition);
    Deque<CompositeElement> stack = new ArrayDeque<>();
    stack.push(root);
    int token = 0;
    for (int i = 0; i < n; i++) {
      Object item = items.get(i);
      if (rootMarker != null && (item == rootMarker || item == rootMarker.myDone)) continue;
      token = addLeaves(stack.peek(), token, pos[i]);
      if (item instanceof StartMarker s) {
        if (s.myCollapse) {
          int end = pos[s.myDoneIndex];
          stack.peek().rawAddChild(new LeafElement(s.myType, myText.subSequence(myStarts[token], myStarts[end])));
          token = end;
          i = s.myDoneIndex;
          continue;
        }
        CompositeElement node = s.myError != null ? new CompositeElement.ErrorElement(s.myError) : createComposite(s.myType);
        stack.peek().rawAddChild(node);
        stack.push(node);
      }
      else if (item instanceof DoneMarker) {
        stack.pop();
      }
      else {
        stack.peek().rawAddChild(new CompositeElement.ErrorElement(((ErrorItem) item).message()));
      }
    }
    addLeaves(root, token, myCount);
    myRoot = root;
    return root;
  }

  private CompositeElement createComposite(IElementType type) {
    CompositeElement node = myDefinition instanceof ASTFactory factory ? factory.createComposite(type) : null;
    return node != null ? node : new CompositeElement(type);
  }

  private int addLeaves(CompositeElement parent, int from, int to) {
    for (int i = from; i < to; i++) {
      IElementType t = myTypes[i];
      CharSequence text = myText.subSequence(myStarts[i], myStarts[i + 1]);
      parent.rawAddChild(myWhitespaces.contains(t) ? new LeafElement.WhiteSpace(t, text)
                         : myComments.contains(t) ? new LeafElement.Comment(t, text) : new LeafElement(t, text));
    }
    return Math.max(from, to);
  }
}
