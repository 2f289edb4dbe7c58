package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser

/**
 * Expression parser of TypeScript; for now the ES6 one.
 */
class TypeScriptExpressionParser(parser: TypeScriptParser) : ES6ExpressionParser<TypeScriptParser>(parser)
