// Stand-in for the host platform's API: base class of lexers.
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
}
