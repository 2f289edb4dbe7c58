/*
 * Writes the async and generator flags into a builder's user data, taken from the function node
 * that encloses context in an existing tree.
 */
package com.intellij.lang.javascript.parsing

import com.intellij.lang.ASTNode
import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.BasicJavaScriptStubElementTypes
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.psi.PsiElement

/**
 * Takes the context from the function around the element (the node with a parameter list): async
 * when `async` comes before its parameters, a generator when `*` does, also inside its attribute
 * list. Outside functions it is the top-level context.
 */
class JSParsingContextServiceImpl : JSParsingContextService {
  override fun fillBuilderData(context: PsiElement, builder: PsiBuilder) {
    // The walk starts at context's own node and goes up through its parents; it stops at the first
    // node with a direct child of a parameter-list type, or gives null at the root.
    val function = generateSequence(context.node) { it.treeParent }.firstOrNull { it.children().any { c -> c.elementType in JSElementTypes.PARAMETER_LISTS } }
    // Trace: for the children ATTRIBUTE_LIST(ASYNC_KEYWORD), FUNCTION_KEYWORD, MULT,
    // PARAMETER_LIST, the list is [ASYNC_KEYWORD, FUNCTION_KEYWORD, MULT], so both flags become
    // true.
    val modifiers = function?.children()?.takeWhile { it.elementType !in JSElementTypes.PARAMETER_LISTS }
      ?.flatMap { if (it.elementType === BasicJavaScriptStubElementTypes.ATTRIBUTE_LIST) it.children() else sequenceOf(it) }
      ?.map { it.elementType }?.toList()
    // With no enclosing function, modifiers is null, so async falls back to IS_TOP_LEVEL_ASYNC and
    // the generator flag is false.
    builder.putUserData(JSParsingContextUtil.ASYNC_METHOD_KEY, modifiers?.contains(JSTokenTypes.ASYNC_KEYWORD) ?: JSParsingContextUtil.IS_TOP_LEVEL_ASYNC)
    JSParsingContextUtil.setIsGenerator(modifiers?.contains(JSTokenTypes.MULT) ?: false, builder)
  }

  /**
   * Lists direct children only, walking siblings from the first child.
   */
  private fun ASTNode.children(): Sequence<ASTNode> = generateSequence(firstChildNode) { it.treeNext }
}
