// Stand-in for the host platform's API: logger.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final java.util.logging.Logger myLog;

  private Logger(java.util.logging.Logger log) { myLog = log; }

  public static Logger getInstance(Class<?> cl) { return new Logger(java.util.logging.Logger.getLogger(cl.getName())); }

  public boolean assertTrue(boolean value) { return assertTrue(value, "Assertion failed"); }

  public boolean assertTrue(boolean value, Object message) {
    if (!value) error(String.valueOf(message));
    return value;
  }

  public void error(String message) { myLog.severe(message); }

}
