package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.PsiBuilder

/**
 * Swaps in the JSDoc function and type parsers; everything else is parsed as TypeScript.
 */
class JSDocTypeParser(builder: PsiBuilder) : TypeScriptParser(builder) {
  override val functionParser: TypeScriptFunctionParser = JSDocTypeFunctionParser(this)
  override val typeParser: TypeScriptPsiTypeParser<*> = JSDocTypePsiTypeParser(this)
}
