// Stand-in for the host platform's API: the documents of PSI files (the text never changes, so nothing to commit).
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

public class PsiDocumentManager {
  private static final Map<Project, PsiDocumentManager> ourInstances = new HashMap<>();
  private final Map<PsiFile, Document> myDocuments = new HashMap<>();
  private final Map<Document, PsiFile> myFiles = new HashMap<>();

  protected PsiDocumentManager() {
  }

  public static synchronized PsiDocumentManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new PsiDocumentManager());
  }

  public boolean isUncommited(Document document) {
    return false;
  }

  public void commitDocument(Document document) {
  }

  public synchronized PsiFile getPsiFile(Document document) {
    // Null here for documents not made by getDocument; the platform finds the file through the
    // document's virtual file.
    return myFiles.get(document);
  }

  /** The file's document, made from its text once. */
  public synchronized Document getDocument(PsiFile file) {
    return myDocuments.computeIfAbsent(file, f -> {
      Document document = new Document(f.getText());
      myFiles.put(document, f);
      return document;
    });
  }
}
