package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructureLeaf
import com.intellij.lang.javascript.parsing.modifiers.JSOneOfModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSOrderedModifiersStructure
import com.intellij.lang.javascript.parsing.modifiers.JSUnorderedModifiersStructure
import com.intellij.psi.tree.TokenSet

/**
 * Modifiers of a TypeScript class member: access, static, abstract, override, readonly, declare
 * and accessor in any order, then async, then get or set, then `*`.
 */
class TypeScriptClassMemberModifiersStructure : JSModifiersStructure by JSOrderedModifiersStructure(
  JSUnorderedModifiersStructure(TokenSet.create(
    JSTokenTypes.PUBLIC_KEYWORD, JSTokenTypes.PRIVATE_KEYWORD, JSTokenTypes.PROTECTED_KEYWORD, JSTokenTypes.STATIC_KEYWORD,
    JSTokenTypes.ABSTRACT_KEYWORD, JSTokenTypes.OVERRIDE_KEYWORD, JSTokenTypes.READONLY_KEYWORD, JSTokenTypes.DECLARE_KEYWORD,
    JSTokenTypes.ACCESSOR_KEYWORD)),
  JSModifiersStructureLeaf(JSTokenTypes.ASYNC_KEYWORD),
  JSOneOfModifiersStructure(JSTokenTypes.GET_KEYWORD, JSTokenTypes.SET_KEYWORD),
  JSModifiersStructureLeaf(JSTokenTypes.MULT))
