/*
 * Declares the token types used for lexing and parsing JavaScript-family sources as static
 * constants, and groups them into TokenSet collections that callers test tokens against. Each
 * token is one of three kinds: a type built with JSElementType from a name, a keyword type built
 * with JSKeywordElementType from the keyword's spelling, or an alias that reuses an existing
 * instance from TokenType, XmlTokenType or BasicJavaScriptStubElementTypes. The sets are built
 * from those fields with TokenSet.create and joined with TokenSet.orSet. Object properties are
 * assigned top to bottom, so every field a set names must be declared above that set. The sets
 * overlap, so one token can satisfy several checks.
 */
package com.intellij.lang.javascript

import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.xml.XmlTokenType

object JSTokenTypes {

  @JvmField
  val IDENTIFIER: IElementType = JSElementType("IDENTIFIER")

  /**
   * A separate instance from IDENTIFIER, so a check against IDENTIFIER alone does not match it.
   * Nothing in this object groups the identifier types into a set.
   */
  @JvmField
  val PRIVATE_IDENTIFIER: IElementType = JSElementType("PRIVATE_IDENTIFIER")

  /**
   * A third identifier type, distinct from both IDENTIFIER and PRIVATE_IDENTIFIER, and not a set
   * that contains them.
   */
  @JvmField
  val ANY_IDENTIFIER: IElementType = JSElementType("ANY_IDENTIFIER")

  /**
   * Reuses the platform's shared whitespace instance instead of creating one, so identity
   * comparisons against TokenType.WHITE_SPACE match tokens of this type.
   */
  @JvmField
  val WHITE_SPACE: IElementType = TokenType.WHITE_SPACE

  /**
   * Holds only the platform whitespace type. XML_TAG_WHITE_SPACE is not in this set; it is in
   * COMMENTS.
   */
  @JvmField
  val PARSER_WHITE_SPACE_TOKENS: TokenSet = TokenSet.create(WHITE_SPACE)

  /**
   * The platform instance, and it belongs to no set here, so code that skips
   * COMMENTS_AND_WHITESPACES does not pass over it.
   */
  @JvmField
  val BAD_CHARACTER: IElementType = TokenType.BAD_CHARACTER

  @JvmField
  val END_OF_LINE_COMMENT: IElementType = JSElementType("END_OF_LINE_COMMENT")

  @JvmField
  val C_STYLE_COMMENT: IElementType = JSElementType("C_STYLE_COMMENT")

  /**
   * A member of both COMMENTS and XML_TOKENS, so either check matches it.
   */
  @JvmField
  val XML_STYLE_COMMENT: IElementType = JSElementType("XML_STYLE_COMMENT")

  /**
   * Distinct from XML_STYLE_COMMENT; both are in COMMENTS.
   */
  @JvmField
  val XML_STYLE_COMMENT_START: IElementType = JSElementType("XML_STYLE_COMMENT_START")

  @JvmField
  val XML_JS_TEXT: IElementType = JSElementType("XML_JS_TEXT")

  /**
   * A single-member set for XML_JS_TEXT, which is not part of XML_TOKENS.
   */
  @JvmField
  val XML_JS_TEXT_SET: TokenSet = TokenSet.create(XML_JS_TEXT)

  /**
   * Separate from LBRACE. LBRACES holds both brace types, so a test against that set matches
   * either.
   */
  @JvmField
  val XML_LBRACE: IElementType = JSElementType("XML_LBRACE")

  @JvmField
  val XML_RBRACE: IElementType = JSElementType("XML_RBRACE")

  /**
   * The same instance as BasicJavaScriptStubElementTypes.DOC_COMMENT, not a copy, so a token of
   * either name passes checks against the other. COMMENTS includes it.
   */
  @JvmField
  val DOC_COMMENT: IElementType = BasicJavaScriptStubElementTypes.DOC_COMMENT

  // javascript keywords
  @JvmField
  val BREAK_KEYWORD: IElementType = JSKeywordElementType("break")

  @JvmField
  val CASE_KEYWORD: IElementType = JSKeywordElementType("case")

  @JvmField
  val CATCH_KEYWORD: IElementType = JSKeywordElementType("catch")

  /**
   * Also in TYPE_PARAMETER_MODIFIERS and VAR_MODIFIERS_WITHOUT_USING, so it passes both checks.
   */
  @JvmField
  val CONST_KEYWORD: IElementType = JSKeywordElementType("const")

  @JvmField
  val CONTINUE_KEYWORD: IElementType = JSKeywordElementType("continue")

  @JvmField
  val DEBUGGER_KEYWORD: IElementType = JSKeywordElementType("debugger")

  @JvmField
  val DELETE_KEYWORD: IElementType = JSKeywordElementType("delete")

  @JvmField
  val DEFAULT_KEYWORD: IElementType = JSKeywordElementType("default")

  @JvmField
  val DO_KEYWORD: IElementType = JSKeywordElementType("do")

  @JvmField
  val ELSE_KEYWORD: IElementType = JSKeywordElementType("else")

  @JvmField
  val FINALLY_KEYWORD: IElementType = JSKeywordElementType("finally")

  @JvmField
  val FOR_KEYWORD: IElementType = JSKeywordElementType("for")

  @JvmField
  val FUNCTION_KEYWORD: IElementType = JSKeywordElementType("function")

  @JvmField
  val IF_KEYWORD: IElementType = JSKeywordElementType("if")

  /**
   * Belongs to RELATIONAL_OPERATIONS, MODIFIERS and TYPE_PARAMETER_MODIFIERS at once. Code that
   * reads it as a modifier also sees it counted as an operation.
   */
  @JvmField
  val IN_KEYWORD: IElementType = JSKeywordElementType("in")

  /**
   * Paired with IN_KEYWORD in both MODIFIERS and TYPE_PARAMETER_MODIFIERS.
   */
  @JvmField
  val OUT_KEYWORD: IElementType = JSKeywordElementType("out")

  /**
   * Part of RELATIONAL_OPERATIONS and, through it, BOOLEAN_RESULT_OPERATIONS and OPERATIONS.
   */
  @JvmField
  val INSTANCEOF_KEYWORD: IElementType = JSKeywordElementType("instanceof")

  @JvmField
  val OF_KEYWORD: IElementType = JSKeywordElementType("of")

  @JvmField
  val NEW_KEYWORD: IElementType = JSKeywordElementType("new")

  @JvmField
  val RETURN_KEYWORD: IElementType = JSKeywordElementType("return")

  @JvmField
  val SWITCH_KEYWORD: IElementType = JSKeywordElementType("switch")

  @JvmField
  val THIS_KEYWORD: IElementType = JSKeywordElementType("this")

  @JvmField
  val THROW_KEYWORD: IElementType = JSKeywordElementType("throw")

  @JvmField
  val TRY_KEYWORD: IElementType = JSKeywordElementType("try")

  /**
   * Listed in UNARY_OPERATIONS together with VOID_KEYWORD and DELETE_KEYWORD.
   */
  @JvmField
  val TYPEOF_KEYWORD: IElementType = JSKeywordElementType("typeof")

  @JvmField
  val VAR_KEYWORD: IElementType = JSKeywordElementType("var")

  @JvmField
  val VOID_KEYWORD: IElementType = JSKeywordElementType("void")

  @JvmField
  val WHILE_KEYWORD: IElementType = JSKeywordElementType("while")

  @JvmField
  val WITH_KEYWORD: IElementType = JSKeywordElementType("with")

  @JvmField
  val PACKAGE_KEYWORD: IElementType = JSKeywordElementType("package")

  @JvmField
  val IMPORT_KEYWORD: IElementType = JSKeywordElementType("import")

  @JvmField
  val CLASS_KEYWORD: IElementType = JSKeywordElementType("class")

  @JvmField
  val DECORATOR_KEYWORD: IElementType = JSKeywordElementType("decorator")

  @JvmField
  val INTERFACE_KEYWORD: IElementType = JSKeywordElementType("interface")

  @JvmField
  val PUBLIC_KEYWORD: IElementType = JSKeywordElementType("public")

  @JvmField
  val STATIC_KEYWORD: IElementType = JSKeywordElementType("static")

  @JvmField
  val INTERNAL_KEYWORD: IElementType = JSKeywordElementType("internal")

  @JvmField
  val FINAL_KEYWORD: IElementType = JSKeywordElementType("final")

  @JvmField
  val DYNAMIC_KEYWORD: IElementType = JSKeywordElementType("dynamic")

  @JvmField
  val NATIVE_KEYWORD: IElementType = JSKeywordElementType("native")

  @JvmField
  val VIRTUAL_KEYWORD: IElementType = JSKeywordElementType("virtual")

  /**
   * Listed in UNARY_OPERATIONS, so OPERATIONS also contains it.
   */
  @JvmField
  val AWAIT_KEYWORD: IElementType = JSKeywordElementType("await")

  @JvmField
  val ENUM_KEYWORD: IElementType = JSKeywordElementType("enum")

  @JvmField
  val TYPE_KEYWORD: IElementType = JSKeywordElementType("type")

  @JvmField
  val EXPORT_KEYWORD: IElementType = JSKeywordElementType("export")

  @JvmField
  val MODULE_KEYWORD: IElementType = JSKeywordElementType("module")

  @JvmField
  val GLOBAL_KEYWORD: IElementType = JSKeywordElementType("global")

  @JvmField
  val DECLARE_KEYWORD: IElementType = JSKeywordElementType("declare")

  @JvmField
  val REQUIRE_KEYWORD: IElementType = JSKeywordElementType("require")

  @JvmField
  val NUMBER_KEYWORD: IElementType = JSKeywordElementType("number")

  @JvmField
  val STRING_KEYWORD: IElementType = JSKeywordElementType("string")

  @JvmField
  val BOOLEAN_KEYWORD: IElementType = JSKeywordElementType("boolean")

  @JvmField
  val ANY_KEYWORD: IElementType = JSKeywordElementType("any")

  @JvmField
  val SYMBOL_KEYWORD: IElementType = JSKeywordElementType("symbol")

  @JvmField
  val BIGINT_KEYWORD: IElementType = JSKeywordElementType("bigint")

  @JvmField
  val FROM_KEYWORD: IElementType = JSKeywordElementType("from")

  @JvmField
  val ABSTRACT_KEYWORD: IElementType = JSKeywordElementType("abstract")

  @JvmField
  val READONLY_KEYWORD: IElementType = JSKeywordElementType("readonly")

  @JvmField
  val NEVER_KEYWORD: IElementType = JSKeywordElementType("never")

  @JvmField
  val UNKNOWN_KEYWORD: IElementType = JSKeywordElementType("unknown")

  /**
   * The field name differs from its argument, which is "object".
   */
  @JvmField
  val OBJECT_TYPE_KEYWORD: IElementType = JSKeywordElementType("object")

  @JvmField
  val KEYOF_KEYWORD: IElementType = JSKeywordElementType("keyof")

  @JvmField
  val INFER_KEYWORD: IElementType = JSKeywordElementType("infer")

  @JvmField
  val AWAITED_KEYWORD: IElementType = JSKeywordElementType("awaited")

  @JvmField
  val INTRINSIC_KEYWORD: IElementType = JSKeywordElementType("intrinsic")

  @JvmField
  val NAMESPACE_KEYWORD: IElementType = JSKeywordElementType("namespace")

  @JvmField
  val EXTENDS_KEYWORD: IElementType = JSKeywordElementType("extends")

  @JvmField
  val IMPLEMENTS_KEYWORD: IElementType = JSKeywordElementType("implements")

  @JvmField
  val USE_KEYWORD: IElementType = JSKeywordElementType("use")

  @JvmField
  val PRIVATE_KEYWORD: IElementType = JSKeywordElementType("private")

  @JvmField
  val PROTECTED_KEYWORD: IElementType = JSKeywordElementType("protected")

  @JvmField
  val ACCESSOR_KEYWORD: IElementType = JSKeywordElementType("accessor")

  @JvmField
  val OVERRIDE_KEYWORD: IElementType = JSKeywordElementType("override")

  @JvmField
  val SUPER_KEYWORD: IElementType = JSKeywordElementType("super")

  @JvmField
  val INCLUDE_KEYWORD: IElementType = JSKeywordElementType("include")

  /**
   * Added directly to OPERATIONS and BOOLEAN_RESULT_OPERATIONS rather than reaching them through
   * RELATIONAL_OPERATIONS.
   */
  @JvmField
  val IS_KEYWORD: IElementType = JSKeywordElementType("is")

  @JvmField
  val ASSERT_KEYWORD: IElementType = JSKeywordElementType("assert")

  @JvmField
  val DEFER_KEYWORD: IElementType = JSKeywordElementType("defer")

  @JvmField
  val SOURCE_KEYWORD: IElementType = JSKeywordElementType("source")

  @JvmField
  val ASSERTS_KEYWORD: IElementType = JSKeywordElementType("asserts")

  /**
   * Added directly to OPERATIONS, next to IS_KEYWORD. Unlike IS_KEYWORD, it is not in
   * BOOLEAN_RESULT_OPERATIONS.
   */
  @JvmField
  val AS_KEYWORD: IElementType = JSKeywordElementType("as")

  @JvmField
  val SATISFIES_KEYWORD: IElementType = JSKeywordElementType("satisfies")

  @JvmField
  val GET_KEYWORD: IElementType = JSKeywordElementType("get")

  @JvmField
  val SET_KEYWORD: IElementType = JSKeywordElementType("set")

  @JvmField
  val EACH_KEYWORD: IElementType = JSKeywordElementType("each")

  @JvmField
  val INT_KEYWORD: IElementType = JSKeywordElementType("int")

  @JvmField
  val UINT_KEYWORD: IElementType = JSKeywordElementType("uint")

  @JvmField
  val ASYNC_KEYWORD: IElementType = JSKeywordElementType("async")

  @JvmField
  val MIXED_KEYWORD: IElementType = JSKeywordElementType("mixed")

  @JvmField
  val GOTO_KEYWORD: IElementType = JSKeywordElementType("goto")

  /**
   * The only member that VAR_MODIFIERS has and VAR_MODIFIERS_WITHOUT_USING lacks.
   */
  @JvmField
  val USING_KEYWORD: IElementType = JSKeywordElementType("using")

  @JvmField
  val MIXINS_KEYWORD: IElementType = JSKeywordElementType("mixins")

  @JvmField
  val OPAQUE_KEYWORD: IElementType = JSKeywordElementType("opaque")

  @JvmField
  val PROTO_KEYWORD: IElementType = JSKeywordElementType("proto")

  @JvmField
  val ALIAS_KEYWORD: IElementType = JSKeywordElementType("alias")

  @JvmField
  val PROPERTY_KEYWORD: IElementType = JSKeywordElementType("property")

  @JvmField
  val SIGNAL_KEYWORD: IElementType = JSKeywordElementType("signal")

  @JvmField
  val REAL_KEYWORD: IElementType = JSKeywordElementType("real")

  @JvmField
  val REQUIRED_KEYWORD: IElementType = JSKeywordElementType("required")

  @JvmField
  val PRAGMA_KEYWORD: IElementType = JSKeywordElementType("pragma")

  /**
   * The argument starts with a capital letter, unlike the other keyword arguments here.
   */
  @JvmField
  val SINGLETON_KEYWORD: IElementType = JSKeywordElementType("Singleton")

  @JvmField
  val LIST_KEYWORD: IElementType = JSKeywordElementType("list")

  @JvmField
  val URL_KEYWORD: IElementType = JSKeywordElementType("url")

  @JvmField
  val BOOL_KEYWORD: IElementType = JSKeywordElementType("bool")

  @JvmField
  val DOUBLE_KEYWORD: IElementType = JSKeywordElementType("double")

  @JvmField
  val ON_KEYWORD: IElementType = JSKeywordElementType("on")

  @JvmField
  val COMPONENT_KEYWORD: IElementType = JSKeywordElementType("component")

  /**
   * This block mostly aliases XmlTokenType instances, so tokens produced as XML types compare
   * equal to these fields.
   */
  @JvmField
  val XML_START_TAG_START: IElementType = XmlTokenType.XML_START_TAG_START

  /**
   * One of two list-tag types built here with JSElementType, unlike the aliased XML types around
   * it. Both are in XML_TOKENS.
   */
  @JvmField
  val XML_START_TAG_LIST: IElementType = JSElementType("XML_TAG__LIST_START")

  @JvmField
  val XML_END_TAG_LIST: IElementType = JSElementType("XML_TAG__LIST_END")

  @JvmField
  val XML_END_TAG_START: IElementType = XmlTokenType.XML_END_TAG_START

  @JvmField
  val XML_EMPTY_TAG_END: IElementType = XmlTokenType.XML_EMPTY_ELEMENT_END

  @JvmField
  val XML_NAME: IElementType = XmlTokenType.XML_NAME

  @JvmField
  val XML_TAG_NAME: IElementType = XmlTokenType.XML_TAG_NAME

  @JvmField
  val XML_ATTR_EQUAL: IElementType = XmlTokenType.XML_EQ

  @JvmField
  val XML_TAG_END: IElementType = XmlTokenType.XML_TAG_END

  @JvmField
  val XML_ATTR_VALUE: IElementType = XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN

  @JvmField
  val XML_ATTR_VALUE_START: IElementType = XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER

  @JvmField
  val XML_ATTR_VALUE_END: IElementType = XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER

  @JvmField
  val XML_TAG_CONTENT: IElementType = XmlTokenType.XML_DATA_CHARACTERS

  @JvmField
  val XML_ENTITY_REF: IElementType = XmlTokenType.XML_ENTITY_REF_TOKEN

  @JvmField
  val XML_TAG_WHITE_SPACE: IElementType = XmlTokenType.TAG_WHITE_SPACE

  /**
   * Twenty entries, counting the XmlTokenType aliases, the two list-tag types, two types from
   * BasicJavaScriptStubElementTypes, and XML_LBRACE and XML_RBRACE. XML_STYLE_COMMENT and
   * XML_TAG_WHITE_SPACE are also in COMMENTS.
   */
  @JvmField
  val XML_TOKENS: TokenSet = TokenSet.create(
    XML_START_TAG_START, XML_START_TAG_LIST, XML_END_TAG_LIST, XML_END_TAG_START, XML_EMPTY_TAG_END,
    XML_NAME, XML_TAG_NAME, BasicJavaScriptStubElementTypes.XML_JS_GENERIC_ARG_SCRIPT,
    XML_ATTR_EQUAL, XML_ATTR_VALUE, XML_ATTR_VALUE_START, XML_ATTR_VALUE_END,
    XML_TAG_END, BasicJavaScriptStubElementTypes.XML_JS_SCRIPT, XML_TAG_CONTENT,
    XML_STYLE_COMMENT, XML_ENTITY_REF, XML_TAG_WHITE_SPACE, XML_LBRACE, XML_RBRACE
  )

  /**
   * COMMENTS is its only set here.
   */
  @JvmField
  val JSP_TEXT: IElementType = JSElementType("JSP_TEXT")

  @JvmField
  val YIELD_KEYWORD: IElementType = JSKeywordElementType("yield")

  @JvmField
  val LET_KEYWORD: IElementType = JSKeywordElementType("let")

  /**
   * TRUE_KEYWORD and FALSE_KEYWORD form BOOLEAN_LITERALS. NULL_KEYWORD and UNDEFINED_KEYWORD below
   * belong to no literal set.
   */
  @JvmField
  val TRUE_KEYWORD: IElementType = JSKeywordElementType("true")

  @JvmField
  val FALSE_KEYWORD: IElementType = JSKeywordElementType("false")

  @JvmField
  val NULL_KEYWORD: IElementType = JSKeywordElementType("null")

  @JvmField
  val UNDEFINED_KEYWORD: IElementType = JSKeywordElementType("undefined")


  /**
   * One of the four members of LITERALS.
   */
  @JvmField
  val NUMERIC_LITERAL: IElementType = JSElementType("NUMERIC_LITERAL")

  @JvmField
  val STRING_LITERAL: IElementType = JSElementType("STRING_LITERAL")

  /**
   * In neither STRING_LITERALS nor LITERALS, so checks against those sets skip it.
   */
  @JvmField
  val STRING_LITERAL_PART: IElementType = JSElementType("STRING_LITERAL_PART")


  /**
   * Separate from STRING_LITERAL. STRING_LITERALS holds both, so one set test accepts either.
   */
  @JvmField
  val SINGLE_QUOTE_STRING_LITERAL: IElementType = JSElementType("SINGLE_QUOTE_STRING_LITERAL")

  @JvmField
  val REGEXP_LITERAL: IElementType = JSElementType("REGEXP_LITERAL")

  /**
   * Belongs to no set in this object.
   */
  @JvmField
  val STRING_TEMPLATE_PART: IElementType = JSElementType("STRING_TEMPLATE_PART")

  // tokens
  @JvmField
  val LBRACE: IElementType = JSElementType("LBRACE")

  @JvmField
  val RBRACE: IElementType = JSElementType("RBRACE")

  @JvmField
  val LPAR: IElementType = JSElementType("LPAR")

  @JvmField
  val RPAR: IElementType = JSElementType("RPAR")

  @JvmField
  val LBRACKET: IElementType = JSElementType("LBRACKET")

  @JvmField
  val RBRACKET: IElementType = JSElementType("RBRACKET")

  @JvmField
  val DOT: IElementType = JSElementType("DOT")

  @JvmField
  val ELVIS: IElementType = JSElementType("ELVIS")

  @JvmField
  val SEMICOLON: IElementType = JSElementType("SEMICOLON")

  @JvmField
  val COMMA: IElementType = JSElementType("COMMA")

  /**
   * Distinct from LBRACE and not in LBRACES. OR_RBRACE is likewise not in RBRACES.
   */
  @JvmField
  val LBRACE_OR: IElementType = JSElementType("LBRACE_OR")

  @JvmField
  val OR_RBRACE: IElementType = JSElementType("OR_RBRACE")

  @JvmField
  val LT: IElementType = JSElementType("LT")

  @JvmField
  val GT: IElementType = JSElementType("GT")

  @JvmField
  val LE: IElementType = JSElementType("LE")

  @JvmField
  val GE: IElementType = JSElementType("GE")

  @JvmField
  val EQEQ: IElementType = JSElementType("EQEQ")

  @JvmField
  val NE: IElementType = JSElementType("NE")

  @JvmField
  val EQEQEQ: IElementType = JSElementType("EQEQEQ")

  @JvmField
  val NEQEQ: IElementType = JSElementType("NEQEQ")

  @JvmField
  val PLUS: IElementType = JSElementType("PLUS")

  @JvmField
  val MINUS: IElementType = JSElementType("MINUS")

  @JvmField
  val MULT: IElementType = JSElementType("MULT")

  /**
   * Not in MULTIPLICATIVE_OPERATIONS. It is added by hand to OPERATIONS and ARITHMETIC_OPERATIONS.
   */
  @JvmField
  val MULTMULT: IElementType = JSElementType("MULTMULT")

  @JvmField
  val PERC: IElementType = JSElementType("PERC")

  @JvmField
  val PLUSPLUS: IElementType = JSElementType("PLUSPLUS")

  @JvmField
  val MINUSMINUS: IElementType = JSElementType("MINUSMINUS")

  @JvmField
  val LTLT: IElementType = JSElementType("LTLT")

  @JvmField
  val GTGT: IElementType = JSElementType("GTGT")

  @JvmField
  val GTGTGT: IElementType = JSElementType("GTGTGT")

  @JvmField
  val AND: IElementType = JSElementType("AND")

  @JvmField
  val OR: IElementType = JSElementType("OR")

  @JvmField
  val XOR: IElementType = JSElementType("XOR")

  @JvmField
  val EXCL: IElementType = JSElementType("EXCL")

  @JvmField
  val TILDE: IElementType = JSElementType("TILDE")

  @JvmField
  val ANDAND: IElementType = JSElementType("ANDAND")

  @JvmField
  val AND_AND_EQ: IElementType = JSElementType("AND_AND_EQ")

  @JvmField
  val OROR: IElementType = JSElementType("OROR")

  @JvmField
  val OR_OR_EQ: IElementType = JSElementType("OR_OR_EQ")

  @JvmField
  val QUEST: IElementType = JSElementType("QUEST")

  /**
   * Listed directly in OPERATIONS. Its compound form QUEST_QUEST_EQ reaches OPERATIONS through
   * ASSIGNMENT_MODIFYING_OPERATIONS.
   */
  @JvmField
  val QUEST_QUEST: IElementType = JSElementType("QUEST_QUEST")

  @JvmField
  val QUEST_QUEST_EQ: IElementType = JSElementType("QUEST_QUEST_EQ")

  @JvmField
  val COLON: IElementType = JSElementType("COLON")

  /**
   * The only token built from JSEqualElementType with no argument, and the only plain assignment
   * in ASSIGNMENT_OPERATIONS.
   */
  @JvmField
  val EQ: IElementType = JSEqualElementType()

  @JvmField
  val PLUSEQ: IElementType = JSElementType("PLUSEQ")

  @JvmField
  val MINUSEQ: IElementType = JSElementType("MINUSEQ")

  @JvmField
  val MULTEQ: IElementType = JSElementType("MULTEQ")

  @JvmField
  val MULTMULTEQ: IElementType = JSElementType("MULTMULTEQ")

  @JvmField
  val PERCEQ: IElementType = JSElementType("PERCEQ")

  @JvmField
  val LTLTEQ: IElementType = JSElementType("LTLTEQ")

  @JvmField
  val GTGTEQ: IElementType = JSElementType("GTGTEQ")

  @JvmField
  val GTGTGTEQ: IElementType = JSElementType("GTGTGTEQ")

  @JvmField
  val ANDEQ: IElementType = JSElementType("ANDEQ")

  @JvmField
  val OREQ: IElementType = JSElementType("OREQ")

  @JvmField
  val XOREQ: IElementType = JSElementType("XOREQ")

  @JvmField
  val DIV: IElementType = JSElementType("DIV")

  @JvmField
  val DIVEQ: IElementType = JSElementType("DIVEQ")

  @JvmField
  val BACKQUOTE: IElementType = JSElementType("BACKQUOTE")

  @JvmField
  val DOLLAR: IElementType = JSElementType("DOLLAR")

  /**
   * EQGT and MINUSGT make up ARROWS.
   */
  @JvmField
  val EQGT: IElementType = JSElementType("EQGT")

  @JvmField
  val MINUSGT: IElementType = JSElementType("MINUSGT")

  @JvmField
  val SHARP: IElementType = JSElementType("SHARP")

  @JvmField
  val PIPE: IElementType = JSElementType("PIPE")

  @JvmField
  val COLON_COLON: IElementType = JSElementType("COLON_COLON")

  @JvmField
  val GWT_FIELD_OR_METHOD: IElementType = JSElementType("GWT_FIELD_OR_METHOD")

  @JvmField
  val DOT_DOT: IElementType = JSElementType("DOT_DOT")

  @JvmField
  val DOT_DOT_DOT: IElementType = JSElementType("DOT_DOT_DOT")

  @JvmField
  val GENERIC_SIGNATURE_START: IElementType = JSElementType("GENERIC_SIGNATURE_START")

  @JvmField
  val AT: IElementType = JSElementType("AT")

  @JvmField
  val CDATA_START: IElementType = JSElementType("CDATA_START")

  @JvmField
  val CDATA_END: IElementType = JSElementType("CDATA_END")

  @JvmField
  val HEREDOC_BOUND: IElementType = JSElementType("HEREDOC_BOUND")

  @JvmField
  val HEREDOC_BODY: IElementType = JSElementType("HEREDOC_BODY")


  /**
   * Seven members, mixing arithmetic, bitwise and logical operators. PLUS is also in
   * ADDITIVE_OPERATIONS and UNARY_OPERATIONS, so one token can be in several operator sets.
   */
  @JvmField
  val ASSOC_OPERATIONS: TokenSet =
    TokenSet.create(PLUS, MULT, AND, OR, XOR, OROR, ANDAND)

  /**
   * Four members: loose and strict equality, and their negations.
   */
  @JvmField
  val EQUALITY_OPERATIONS: TokenSet = TokenSet.create(EQEQ, NE, EQEQEQ, NEQEQ)

  /**
   * Six members, including INSTANCEOF_KEYWORD and IN_KEYWORD along with the four comparison
   * symbols.
   */
  @JvmField
  val RELATIONAL_OPERATIONS: TokenSet =
    TokenSet.create(LT, GT, LE, GE, INSTANCEOF_KEYWORD, IN_KEYWORD)

  @JvmField
  val ADDITIVE_OPERATIONS: TokenSet = TokenSet.create(PLUS, MINUS)

  @JvmField
  val MULTIPLICATIVE_OPERATIONS: TokenSet = TokenSet.create(MULT, DIV, PERC)

  @JvmField
  val SHIFT_OPERATIONS: TokenSet = TokenSet.create(LTLT, GTGT, GTGTGT)

  /**
   * Ten members. PLUS and MINUS appear here and in ADDITIVE_OPERATIONS, so membership alone does
   * not tell unary from binary use.
   */
  @JvmField
  val UNARY_OPERATIONS: TokenSet = TokenSet.create(PLUS, MINUS, PLUSPLUS, MINUSMINUS, TILDE, EXCL,
                                                   TYPEOF_KEYWORD, VOID_KEYWORD, DELETE_KEYWORD, AWAIT_KEYWORD)

  /**
   * Fifteen compound assignments: eleven arithmetic and bitwise forms, plus the logical, exponent
   * and nullish-coalescing forms.
   */
  @JvmField
  val ASSIGNMENT_MODIFYING_OPERATIONS: TokenSet = TokenSet.create(PLUSEQ, MINUSEQ, MULTEQ, PERCEQ, LTLTEQ, GTGTEQ, GTGTGTEQ, ANDEQ, OREQ, XOREQ, DIVEQ,
                                                                  OR_OR_EQ, AND_AND_EQ, MULTMULTEQ, QUEST_QUEST_EQ)

  /**
   * The union of EQ and the fifteen compound forms, which makes 16 members.
   */
  @JvmField
  val ASSIGNMENT_OPERATIONS: TokenSet = TokenSet.orSet(TokenSet.create(EQ), ASSIGNMENT_MODIFYING_OPERATIONS)

  /**
   * orSet joins the eight groups and a set of eight extra tokens. Duplicates such as PLUS
   * collapse, so each token is stored once.
   */
  @JvmField
  val OPERATIONS: TokenSet = TokenSet.orSet(ASSOC_OPERATIONS, EQUALITY_OPERATIONS, RELATIONAL_OPERATIONS, ADDITIVE_OPERATIONS,
                                            MULTIPLICATIVE_OPERATIONS, SHIFT_OPERATIONS, UNARY_OPERATIONS, ASSIGNMENT_OPERATIONS,
                                            TokenSet.create(QUEST, COLON, COMMA, IS_KEYWORD, AS_KEYWORD, PIPE, MULTMULT, QUEST_QUEST)
  )

  /**
   * Two additive, three multiplicative and three shift operators plus MULTMULT, nine in all.
   * Bitwise AND, OR and XOR are not included.
   */
  @JvmField
  val ARITHMETIC_OPERATIONS: TokenSet = TokenSet.orSet(ADDITIVE_OPERATIONS, MULTIPLICATIVE_OPERATIONS, SHIFT_OPERATIONS, TokenSet.create(MULTMULT))

  /**
   * Six relational, four equality and IS_KEYWORD, eleven in all, so `in` and `instanceof` count as
   * boolean-producing.
   */
  @JvmField
  val BOOLEAN_RESULT_OPERATIONS: TokenSet = TokenSet.orSet(RELATIONAL_OPERATIONS, EQUALITY_OPERATIONS, TokenSet.create(IS_KEYWORD))

  // Token Sets
  @JvmField
  val COMMENTS: TokenSet = TokenSet.create(END_OF_LINE_COMMENT, DOC_COMMENT, C_STYLE_COMMENT, XML_STYLE_COMMENT,
                                           CDATA_START, CDATA_END, XML_STYLE_COMMENT_START,
                                           XML_TAG_WHITE_SPACE, JSP_TEXT)

  /**
   * A set holding only END_OF_LINE_COMMENT, apart from the wider COMMENTS set.
   */
  @JvmField
  val END_OF_LINE_COMMENTS: TokenSet = TokenSet.create(END_OF_LINE_COMMENT)

  /**
   * Adds only WHITE_SPACE to COMMENTS. Because COMMENTS already holds XML_TAG_WHITE_SPACE,
   * JSP_TEXT and the CDATA markers, code that skips this set also skips those tokens.
   */
  @JvmField
  val COMMENTS_AND_WHITESPACES: TokenSet = TokenSet.orSet(COMMENTS, PARSER_WHITE_SPACE_TOKENS)

  /**
   * Seventeen keywords, including IN_KEYWORD and OUT_KEYWORD, which also appear in
   * TYPE_PARAMETER_MODIFIERS.
   */
  @JvmField val MODIFIERS: TokenSet = TokenSet.create(PUBLIC_KEYWORD, STATIC_KEYWORD,  OVERRIDE_KEYWORD, PROTECTED_KEYWORD, PRIVATE_KEYWORD,
                                                      INTERNAL_KEYWORD, DYNAMIC_KEYWORD, FINAL_KEYWORD,
                                                      NATIVE_KEYWORD, ASYNC_KEYWORD, VIRTUAL_KEYWORD, EXPORT_KEYWORD, DECLARE_KEYWORD,
                                                      ABSTRACT_KEYWORD, READONLY_KEYWORD, IN_KEYWORD, OUT_KEYWORD)

  /**
   * All four of these are also in MODIFIERS, so this set is a subset of it.
   */
  @JvmField val ACCESS_MODIFIERS: TokenSet = TokenSet.create(PUBLIC_KEYWORD, PROTECTED_KEYWORD, PRIVATE_KEYWORD, INTERNAL_KEYWORD)

  /**
   * Three keywords, each of which is also in another set here, such as MODIFIERS or
   * VAR_MODIFIERS_WITHOUT_USING.
   */
  @JvmField
  val TYPE_PARAMETER_MODIFIERS: TokenSet = TokenSet.create(CONST_KEYWORD, IN_KEYWORD, OUT_KEYWORD)

  /**
   * Three declaration keywords, with CONST_KEYWORD shared with TYPE_PARAMETER_MODIFIERS.
   */
  @JvmField
  val VAR_MODIFIERS_WITHOUT_USING: TokenSet = TokenSet.create(VAR_KEYWORD, LET_KEYWORD, CONST_KEYWORD)

  /**
   * VAR_MODIFIERS_WITHOUT_USING plus USING_KEYWORD, four members.
   */
  @JvmField
  val VAR_MODIFIERS: TokenSet = TokenSet.orSet(VAR_MODIFIERS_WITHOUT_USING, TokenSet.create(USING_KEYWORD))

  /**
   * Double-quoted and single-quoted string types only. STRING_LITERAL_PART and
   * STRING_TEMPLATE_PART are not included.
   */
  @JvmField
  val STRING_LITERALS: TokenSet = TokenSet.create(STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL)
  /**
   * Only TRUE_KEYWORD and FALSE_KEYWORD. NULL_KEYWORD and UNDEFINED_KEYWORD belong to neither this
   * set nor LITERALS.
   */
  @JvmField val BOOLEAN_LITERALS: TokenSet = TokenSet.create(TRUE_KEYWORD, FALSE_KEYWORD)
  /**
   * String, numeric and regular-expression literal tokens. Boolean keywords are kept in their own
   * set.
   */
  @JvmField
  val LITERALS: TokenSet = TokenSet.create(STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL, NUMERIC_LITERAL, REGEXP_LITERAL)
  @JvmField
  val ARROWS: TokenSet = TokenSet.create(EQGT, MINUSGT)

  /**
   * GET_KEYWORD and SET_KEYWORD, for checks that accept either accessor keyword.
   */
  @JvmField
  val GET_SET: TokenSet = TokenSet.create(GET_KEYWORD, SET_KEYWORD)

  /**
   * Pairs the plain and XML opening braces, so one test accepts either.
   */
  @JvmField
  val LBRACES: TokenSet = TokenSet.create(LBRACE, XML_LBRACE)

  /**
   * The closing counterpart of LBRACES, pairing RBRACE with XML_RBRACE.
   */
  @JvmField
  val RBRACES: TokenSet = TokenSet.create(RBRACE, XML_RBRACE)
}
