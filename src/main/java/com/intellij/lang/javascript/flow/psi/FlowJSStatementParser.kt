package com.intellij.lang.javascript.flow.psi

import com.intellij.lang.ecmascript6.parsing.ES6StatementParser

/**
 * Statement parser of Flow; for now the ES6 one.
 */
class FlowJSStatementParser(parser: FlowJSParser) : ES6StatementParser<FlowJSParser>(parser)
