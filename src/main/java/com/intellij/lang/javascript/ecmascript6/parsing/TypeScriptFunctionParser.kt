package com.intellij.lang.javascript.ecmascript6.parsing

import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser

/**
 * Function parser of TypeScript; for now the ES6 one.
 */
open class TypeScriptFunctionParser(parser: TypeScriptParser) : ES6FunctionParser<TypeScriptParser>(parser)
