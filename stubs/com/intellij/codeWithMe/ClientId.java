// Stand-in for the host platform's API: the id of a remote client; this host has none.
package com.intellij.codeWithMe;

public final class ClientId {
  /**
   * A plain null field here; the platform reports the current client.
   */
  public static ClientId currentOrNull = null;
}
