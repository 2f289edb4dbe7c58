/*
 * Parses ES6 function syntax by extending the generic function parser with decorators, export,
 * async and get/set prefixes, async arrow functions and trailing commas. The two halves of async
 * handling talk through builder user data. When parseAttributesList consumes an async keyword, it
 * sets HAD_ASYNC_MODIFIER_KEY. The next parseFunctionNoMarker reads and clears that flag, marks
 * the body as an async method, and puts the outer async state back afterwards. Arrow functions
 * work the same way: they parse an optional async modifier, switch the parsing context for the
 * arrow and restore it when done.
 */
package com.intellij.lang.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSTokenTypes.ASYNC_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.EXPORT_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.FUNCTION_KEYWORD
import com.intellij.lang.javascript.JSTokenTypes.GET_SET
import com.intellij.lang.javascript.JSTokenTypes.LBRACKET
import com.intellij.lang.javascript.JSTokenTypes.LPAR
import com.intellij.lang.javascript.JSTokenTypes.MULT
import com.intellij.lang.javascript.parsing.FunctionParser
import com.intellij.lang.javascript.parsing.JSParsingContextUtil
import com.intellij.lang.javascript.parsing.JavaScriptParser
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructureLeaf
import com.intellij.openapi.util.Key
import com.intellij.psi.tree.IElementType
import java.util.EnumSet

open class ES6FunctionParser<T : JavaScriptParser>(parser: T) : FunctionParser<T>(parser) {
  companion object {
    /**
     * Set to true when an attribute list consumed async; the next function parse reads it and
     * resets it to null, so one flag applies to one function only.
     */
    @JvmField
    val HAD_ASYNC_MODIFIER_KEY: Key<Boolean> = Key.create("js.asyncModifier")

    /**
     * Only async is accepted as a modifier in front of an arrow function.
     */
    private val ARROW_FUNCTION_MODIFIERS: JSModifiersStructure = JSModifiersStructureLeaf(ASYNC_KEYWORD)
  }

  override fun parseFunctionNoMarker(context: Context, functionMarker: PsiBuilder.Marker): Boolean {
    val wasAsync = checkModifierAndSaveAsync()
    val result = super.parseFunctionNoMarker(context, functionMarker)
    restoreAsync(wasAsync)
    return result
  }

  override fun hasSupportDecorators(): Boolean {
    return true
  }

  override fun isFunctionDeclarationStart(): Boolean {
    val tt = builder.getTokenType()
    // Because && binds tighter than ||, async counts only when directly followed by function:
    // `async function f` matches, `async x => x` does not.
    return tt === FUNCTION_KEYWORD || tt === ASYNC_KEYWORD && builder.lookAhead(1) === FUNCTION_KEYWORD
  }

  override fun parseAttributesList(): Boolean {
    // A leading [ is not treated as an attribute list, and no marker is opened for it.
    if (builder.getTokenType() === LBRACKET) return false

    val modifierList = builder.mark()

    val hadAttributes = tryParseES7Decorators()
    // When an export default is being parsed, decorators alone close the list and export is not
    // consumed here.
    if (hadAttributes && parser.statementParser.isExportDefault) {
      modifierList.done(attributeListElementType)
      return true
    }

    var hadExport = false
    if (builder.getTokenType() === EXPORT_KEYWORD) {
      hadExport = true
      builder.advanceLexer()
    }
    // Decorators may come before or after export, but are tried a second time only if none were
    // found before it.
    if (!hadAttributes) {
      tryParseES7Decorators()
    }

    if (builder.getTokenType() === ASYNC_KEYWORD) {
      builder.advanceLexer()
      // Read and cleared by parseFunctionNoMarker, which makes the following body an async method.
      builder.putUserData(HAD_ASYNC_MODIFIER_KEY, true)
    }

    // get/set accessor
    if (!hadExport && GET_SET.contains(builder.getTokenType()) && parser.expressionParser.isPropertyNameStart(builder.lookAhead(1))) {
      builder.advanceLexer()
    }

    modifierList.done(attributeListElementType)
    return true
  }

  override fun parseArrowFunctionWithoutModifiers(arrowFunction: PsiBuilder.Marker): Boolean {
    val modifiers = parseArrowFunctionAttributeList()
    // The context built from the parsed modifiers covers the arrow's parameters and body, then the
    // previous context is restored.
    val savedContext = JSParsingContextUtil.saveAndUpdateParsingContext(modifiers, builder)
    val result = super.parseArrowFunctionWithoutModifiers(arrowFunction)
    JSParsingContextUtil.restoreParsingContext(savedContext, builder)
    return result
  }

  // async (a|...args)
  override fun isValidFirstParameterStart(next: IElementType?): Boolean {
    if (!super.isValidFirstParameterStart(next)) return false

    if (next !== ASYNC_KEYWORD) return true

    // async (...
    val nextLookAhead = builder.lookAhead(2)
    // If async is followed by ( or *, it is not taken as the start of a first parameter.
    return nextLookAhead !== LPAR && nextLookAhead !== MULT
  }

  // async a => ...
  // async (...
  protected fun parseArrowFunctionAttributeList(): EnumSet<JSModifiersStructure.JSModifiersParseResult> {
    // The predicate lets async count as a modifier only when ( or an identifier name follows, so
    // in `async => 1` async stays a parameter name.
    return parser.parseModifiers(ARROW_FUNCTION_MODIFIERS, false) {
      isAcceptableLambdaTokenAfterAsync(it.tokenType)
    }
  }

  protected open fun isAcceptableLambdaTokenAfterAsync(tokenType: IElementType?): Boolean {
    return tokenType === LPAR || parser.isIdentifierName(tokenType)
  }

  override fun allowLastCommaInParameterAndArgumentList(): Boolean {
    return true
  }

  private fun checkModifierAndSaveAsync(): Boolean {
    // Comparing with == true treats an unset (null) flag as false.
    val hadAsyncModifier = builder.getUserData(HAD_ASYNC_MODIFIER_KEY) == true
    builder.putUserData(HAD_ASYNC_MODIFIER_KEY, null)
    // The enclosing async state is captured before being overwritten, so restoreAsync can put it
    // back after the body.
    val wasAsync = JSParsingContextUtil.isAsyncContext(builder)
    builder.putUserData(JSParsingContextUtil.ASYNC_METHOD_KEY, hadAsyncModifier)
    return wasAsync
  }

  private fun restoreAsync(wasAsync: Boolean) {
    builder.putUserData(JSParsingContextUtil.ASYNC_METHOD_KEY, wasAsync)
  }
}
