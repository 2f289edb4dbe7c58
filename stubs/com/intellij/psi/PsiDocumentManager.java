// Stand-in for the host platform's API: keeps PSI in step with documents (here nothing to do).
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

public class PsiDocumentManager {
  private static final Map<Project, PsiDocumentManager> ourInstances = new HashMap<>();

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

  public PsiFile getPsiFile(Document document) {
    return null;
  }
}
