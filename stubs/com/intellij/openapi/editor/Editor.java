// Stand-in for the host platform's API: an editor showing a document.
package com.intellij.openapi.editor;

public interface Editor {
  Document getDocument();
}
