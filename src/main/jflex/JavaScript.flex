package com.intellij.lang.javascript;

import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.intellij.lang.javascript.JSTokenTypes.*;

/**
 * The scanner of every dialect; its option holder decides keywords, markup and the rest. YYINITIAL
 * is script where an expression may start (a `/` opens a regular expression, a `<` may open a
 * tag), OPERAND is script after an operand. Template literals, braces inside markup and type
 * arguments of tags push frames {state to return to or GENERIC, open braces, saved tag depth or
 * open `<`}. `>` is always a single GT: the parsers join `>>`, `>=` and the like themselves.
 */
%%

%class JSFlexLexer
%public
%implements _JavaScriptLexer
%unicode
%char
%function advance
%type IElementType
%ctorarg DialectOptionHolder holder
%ctorarg boolean highlightMode
%ctorarg boolean jsDocTypesMode

%init{
  myHolder = holder;
  myJsx = holder.isJSX();
  myHighlightMode = highlightMode;
  myJsDocTypesMode = jsDocTypesMode;
  myKeywords = KEYWORDS.computeIfAbsent(holder, JSFlexLexer::keywordsOf);
%init}

%{
  private static final Map<DialectOptionHolder, Map<String, IElementType>> KEYWORDS = new ConcurrentHashMap<>();
  /** Keywords after which an expression (so a regular expression or a tag) may start. */
  private static final TokenSet BEFORE_EXPRESSION = TokenSet.create(
    RETURN_KEYWORD, TYPEOF_KEYWORD, CASE_KEYWORD, DO_KEYWORD, ELSE_KEYWORD, IN_KEYWORD, OF_KEYWORD, NEW_KEYWORD,
    DELETE_KEYWORD, VOID_KEYWORD, THROW_KEYWORD, INSTANCEOF_KEYWORD, YIELD_KEYWORD, AWAIT_KEYWORD, DEFAULT_KEYWORD);
  private static final int GENERIC = -1;

  private final DialectOptionHolder myHolder;
  private final Map<String, IElementType> myKeywords;
  private boolean myJsx;
  /** Single-quoted strings get their own token only for highlighting; the parsers see STRING_LITERAL. */
  private final boolean myHighlightMode;
  /** In JSDoc types `#` separates a member from its owner's name, as in `Foo#bar`. */
  private final boolean myJsDocTypesMode;
  private final ArrayList<int[]> myFrames = new ArrayList<>();
  /** Open tags of the markup being lexed. */
  private int myTags;
  /** Whether the next name in a tag is the tag's name. */
  private boolean myTagName;
  private CharSequence myBuffer;
  private int myStart;
  private int myEnd;
  private JSFlexLexer myLookAhead;

  private static Map<String, IElementType> keywordsOf(DialectOptionHolder h) {
    Map<String, IElementType> map = new HashMap<>();
    add(map, JSKeywordSets.JS_RESERVED_WORDS, GET_KEYWORD, SET_KEYWORD);
    if (h.isECMA6 || h.isTypeScript) add(map, JSKeywordSets.ES6_RESERVED_WORDS, OF_KEYWORD, FROM_KEYWORD, AS_KEYWORD, ACCESSOR_KEYWORD);
    if (h.isTypeScript) add(map, JSKeywordSets.TYPESCRIPT_RESERVED_WORDS, OUT_KEYWORD);
    if (h.isFlow) add(map, TokenSet.EMPTY, TYPE_KEYWORD, DECLARE_KEYWORD, OPAQUE_KEYWORD);
    return map;
  }

  private static void add(Map<String, IElementType> map, TokenSet set, IElementType... more) {
    for (IElementType t : TokenSet.orSet(set, TokenSet.create(more)).getTypes()) map.put(((JSKeywordElementType)t).getKeyword(), t);
  }

  @Override
  public void reset(CharSequence buf, int start, int end, int initialState) {
    myBuffer = buf;
    myStart = start;
    myEnd = end;
    yyreset(new Reader() {
      int pos = start;

      @Override
      public int read(char[] b, int off, int len) {
        if (pos >= end) return -1;
        int n = Math.min(len, end - pos);
        for (int i = 0; i < n; i++) b[off + i] = buf.charAt(pos++);
        return n;
      }

      @Override
      public void close() {}
    });
    yybegin(initialState);
  }

  @Override
  public int getTokenStart() { return myStart + (int)yychar; }

  @Override
  public int getTokenEnd() { return getTokenStart() + yylength(); }

  @Override
  public void clearState() {
    myParens.setLength(0);
    myFrames.clear();
    myTags = 0;
  }

  @Override
  public boolean isRestartableState() { return myFrames.isEmpty() && myTags == 0; }

  @Override
  public int getNonRestartableInitialState() { return OPERAND; }

  /**
   * Open parentheses: 'c' where the parenthesized part follows if, while, for or with, so a
   * statement (and so a regular expression) may start after its `)`; 'e' elsewhere.
   */
  private final StringBuilder myParens = new StringBuilder();

  /** The end of the text before the token, whitespace left out. */
  private int endBeforeToken() {
    int end = getTokenStart();
    while (end > myStart && Character.isWhitespace(myBuffer.charAt(end - 1))) end--;
    return end;
  }

  private boolean afterConditionKeyword() {
    int end = endBeforeToken();
    int start = end;
    while (start > myStart && Character.isJavaIdentifierPart(myBuffer.charAt(start - 1))) start--;
    String word = myBuffer.subSequence(start, end).toString();
    return word.equals("if") || word.equals("while") || word.equals("for") || word.equals("with");
  }

  /** A token after which an expression may start. */
  private IElementType op(IElementType t) { yybegin(YYINITIAL); return t; }

  /** A token that ends an operand. */
  private IElementType val(IElementType t) { yybegin(OPERAND); return t; }

  private int[] top() { return myFrames.isEmpty() ? null : myFrames.get(myFrames.size() - 1); }

  private IElementType push(int kind, int state, IElementType t) {
    myFrames.add(new int[]{kind, 0, kind == GENERIC ? 1 : myTags});
    if (kind != GENERIC) myTags = 0;
    yybegin(state);
    return t;
  }

  private void pop() {
    int[] f = myFrames.remove(myFrames.size() - 1);
    if (f[0] != GENERIC) myTags = f[2];
  }

  private IElementType lbrace() {
    int[] f = top();
    if (f != null) f[1]++;
    return op(LBRACE);
  }

  private IElementType rbrace() {
    int[] f = top();
    if (f == null || f[0] == GENERIC || f[1] > 0) {
      if (f != null && f[1] > 0) f[1]--;
      return op(RBRACE);
    }
    if (f[0] == TEMPLATE) return yybeginAnd(TEMPLATE, RBRACE);
    pop();
    return yybeginAnd(f[0], XML_RBRACE);
  }

  private IElementType yybeginAnd(int state, IElementType t) { yybegin(state); return t; }

  private IElementType lt() {
    int[] f = top();
    if (f != null && f[0] == GENERIC) f[2]++;
    else if (myJsx && yystate() == YYINITIAL && isTag()) return tagStart(TAG, XML_START_TAG_START);
    return op(LT);
  }

  private IElementType gt() {
    int[] f = top();
    if (f != null && f[0] == GENERIC && f[1] == 0 && --f[2] == 0) {
      pop();
      return yybeginAnd(TAG, GT);
    }
    return op(GT);
  }

  /** Whether the `<` just lexed opens a tag, decided over a second scanner without markup. */
  private boolean isTag() {
    if (myLookAhead == null) {
      myLookAhead = new JSFlexLexer(null, myHolder, false, false);
      myLookAhead.myJsx = false;
    }
    myLookAhead.clearState();
    myLookAhead.reset(myBuffer, getTokenEnd(), myEnd, OPERAND);
    return JSLexerUtil.lookAheadOfLt(myHolder.isFlow, myLookAhead) != JSLexerUtil.LookAheadOfLtResult.OTHER;
  }

  private IElementType tagStart(int state, IElementType t) {
    myTagName = true;
    return yybeginAnd(state, t);
  }

  private IElementType tagEnd(boolean closing) {
    myTags = closing ? Math.max(myTags - 1, 0) : myTags + 1;
    return yybeginAnd(myTags > 0 ? CONTENT : OPERAND, XmlTokenType.XML_TAG_END);
  }
%}

%state OPERAND
%xstate TEMPLATE, T_BRACE, TAG, END_TAG, CONTENT, ATTR_DQ, ATTR_SQ

WS = [ \t\f\u000B\r\n\u00A0\u1680\u2000-\u200A\u2028\u2029\u202F\u205F\u3000\uFEFF]
ESC = \\u ([0-9a-fA-F]{4} | \{[0-9a-fA-F]+\})
IDENT = ([:jletter:] | {ESC}) ([:jletterdigit:] | {ESC} | [\u200C\u200D])*
D = [0-9][0-9_]*
EXP = [eE][+-]?{D}
NUMBER = ({D} ("." [0-9_]*)? {EXP}? | "." {D} {EXP}? | 0[xX][0-9a-fA-F_]+ | 0[oO][0-7_]+ | 0[bB][01_]+) "n"?
EOL_COMMENT = "//" [^\r\n\u2028\u2029]*
C_COMMENT = "/*" ([^*] | "*"+ [^*/])* "*"* "/"?
REGEX_CHAR = [^\\/\[\r\n] | \\ [^\r\n] | "[" ([^\]\\\r\n] | \\ [^\r\n])* "]"
REGEX = "/" ([^*\\/\[\r\n] | \\ [^\r\n] | "[" ([^\]\\\r\n] | \\ [^\r\n])* "]") {REGEX_CHAR}* "/" [:jletterdigit:]*
TEXT = [^<{&\ \t\f\u000B\r\n\u00A0\u1680\u2000-\u200A\u2028\u2029\u202F\u205F\u3000\uFEFF]
XML_NAME = [:jletter:] ([:jletterdigit:] | [.:\-])*

%%

<YYINITIAL, OPERAND, TAG, END_TAG> {
  {EOL_COMMENT}   { return END_OF_LINE_COMMENT; }
  {C_COMMENT}     { return yylength() > 4 && yycharat(2) == '*' ? DOC_COMMENT : C_STYLE_COMMENT; }
}

<YYINITIAL> {REGEX} { return val(REGEXP_LITERAL); }

{WS}+           { return WHITE_SPACE; }
{IDENT}         { IElementType k = myKeywords.get(yytext());
                  if (k == null) return val(IDENTIFIER);
                  int end = endBeforeToken();
                  // A keyword after `.` or `?.` (not `...`) is a property name, so an operand.
                  boolean name = end > myStart && myBuffer.charAt(end - 1) == '.' && (end - 1 == myStart || myBuffer.charAt(end - 2) != '.');
                  return BEFORE_EXPRESSION.contains(k) && !name ? op(k) : val(k); }
"#" {IDENT}     { if (!myJsDocTypesMode) return val(PRIVATE_IDENTIFIER); yypushback(yylength() - 1); return op(SHARP); }
"#!" [^\r\n\u2028\u2029]* { if (getTokenStart() == 0) return END_OF_LINE_COMMENT; yypushback(yylength() - 1); return op(SHARP); }
{NUMBER}        { return val(NUMERIC_LITERAL); }
\" ([^\\\"\r\n] | \\ (\r\n | [^]))* \"? { return val(STRING_LITERAL); }
\' ([^\\\'\r\n] | \\ (\r\n | [^]))* \'? { return val(myHighlightMode ? SINGLE_QUOTE_STRING_LITERAL : STRING_LITERAL); }
"`"             { return push(TEMPLATE, TEMPLATE, BACKQUOTE); }

"{"             { return lbrace(); }
"}"             { return rbrace(); }
"{|"            { if (!myHolder.isTypeScript) return op(LBRACE_OR); yypushback(1); return lbrace(); }
"|}"            { if (myHolder.isTypeScript) { yypushback(1); return op(OR); } return val(OR_RBRACE); }
"("             { myParens.append(afterConditionKeyword() ? 'c' : 'e'); return op(LPAR); }
")"             { int n = myParens.length(); char c = n == 0 ? 'e' : myParens.charAt(n - 1);
                  if (n > 0) myParens.setLength(n - 1);
                  return c == 'c' ? op(RPAR) : val(RPAR); }
"["             { return op(LBRACKET); }
"]"             { return val(RBRACKET); }
";"             { return op(SEMICOLON); }
","             { return op(COMMA); }
"."             { return op(DOT); }
"..."           { return op(DOT_DOT_DOT); }
"?."            { return op(ELVIS); }
"?" / "." [0-9] { return op(QUEST); }
"?"             { return op(QUEST); }
"??"            { return op(QUEST_QUEST); }
"??="           { return op(QUEST_QUEST_EQ); }
":"             { return op(COLON); }
"::"            { if (myHolder.hasFeature(JSLanguageFeature.BIND_EXPRESSIONS)) return op(COLON_COLON); yypushback(1); return op(COLON); }
"="             { return op(EQ); }
"=="            { return op(EQEQ); }
"==="           { return op(EQEQEQ); }
"!="            { return op(NE); }
"!=="           { return op(NEQEQ); }
"=>"            { return op(EQGT); }
"<"             { return lt(); }
"<="            { return op(LE); }
"<<"            { return op(LTLT); }
"<<="           { return op(LTLTEQ); }
">"             { return gt(); }
"+"             { return op(PLUS); }
"++"            { return val(PLUSPLUS); }
"+="            { return op(PLUSEQ); }
"-"             { return op(MINUS); }
"--"            { return val(MINUSMINUS); }
"-="            { return op(MINUSEQ); }
"*"             { return op(MULT); }
"**"            { return op(MULTMULT); }
"*="            { return op(MULTEQ); }
"**="           { return op(MULTMULTEQ); }
"%"             { return op(PERC); }
"%="            { return op(PERCEQ); }
"/"             { return op(JSTokenTypes.DIV); }
"/="            { return op(DIVEQ); }
"&"             { return op(AND); }
"&&"            { return op(ANDAND); }
"&&="           { return op(AND_AND_EQ); }
"&="            { return op(ANDEQ); }
"|"             { return op(OR); }
"||"            { return op(OROR); }
"||="           { return op(OR_OR_EQ); }
"|="            { return op(OREQ); }
"^"             { return op(XOR); }
"^="            { return op(XOREQ); }
"!"             { return op(EXCL); }
"~"             { return op(TILDE); }
"@"             { return op(AT); }
"#"             { return op(SHARP); }
[^]             { return BAD_CHARACTER; }

<TEMPLATE> {
  "`"                                  { if (top() != null) pop(); return val(BACKQUOTE); }
  "$" / "{"                            { return yybeginAnd(T_BRACE, DOLLAR); }
  ([^`$\\] | \\ [^] | "$"+ [^`{$\\])+  { return STRING_TEMPLATE_PART; }
  [^]                                  { return STRING_TEMPLATE_PART; }
}

<T_BRACE> "{"   { return op(LBRACE); }


<TAG> {
  "="           { return XmlTokenType.XML_EQ; }
  \"            { return yybeginAnd(ATTR_DQ, XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER); }
  \'            { return yybeginAnd(ATTR_SQ, XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER); }
  "{"           { return push(TAG, YYINITIAL, XML_LBRACE); }
  "<"           { return myHolder.hasFeature(JSLanguageFeature.GENERICS) ? push(GENERIC, YYINITIAL, LT) : BAD_CHARACTER; }
  ">"           { return tagEnd(false); }
  "/>"          { return yybeginAnd(myTags > 0 ? CONTENT : OPERAND, XmlTokenType.XML_EMPTY_ELEMENT_END); }
}

<END_TAG> ">"   { return tagEnd(true); }

<TAG, END_TAG> {
  {XML_NAME}    { IElementType t = myTagName ? XmlTokenType.XML_TAG_NAME : XmlTokenType.XML_NAME; myTagName = false; return t; }
  {WS}+         { return XmlTokenType.TAG_WHITE_SPACE; }
  [^]           { return BAD_CHARACTER; }
}

<ATTR_DQ> {
  [^\"]+        { return XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN; }
  \"            { return yybeginAnd(TAG, XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER); }
}

<ATTR_SQ> {
  [^\']+        { return XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN; }
  \'            { return yybeginAnd(TAG, XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER); }
}

<CONTENT> {
  "</"          { return tagStart(END_TAG, XmlTokenType.XML_END_TAG_START); }
  "<"           { return tagStart(TAG, XmlTokenType.XML_START_TAG_START); }
  "{"           { return push(CONTENT, YYINITIAL, XML_LBRACE); }
  "&" ([a-zA-Z][a-zA-Z0-9]* | "#" [0-9]+ | "#" [xX] [0-9a-fA-F]+) ";" { return XmlTokenType.XML_ENTITY_REF_TOKEN; }
  {WS}+         { return WHITE_SPACE; }
  {TEXT}+ | "&" { return XmlTokenType.XML_DATA_CHARACTERS; }
}
