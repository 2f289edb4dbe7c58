// Stand-in for the host platform's API: finds the PSI of files, one manager per project.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

public class PsiManager {
  private static final Map<Project, PsiManager> ourInstances = new HashMap<>();
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();

  protected PsiManager(Project project) {
    myProject = project;
  }

  public static synchronized PsiManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, PsiManager::new);
  }

  public Project getProject() {
    return myProject;
  }

  /** The file's PSI, made by the parser definition of its file type's language; null without one. */
  public synchronized PsiFile findFile(VirtualFile file) {
    PsiFile psi = myFiles.get(file);
    if (psi == null) {
      Language language = file.getFileType() instanceof LanguageFileType type ? type.getLanguage() : null;
      Object definition = language == null ? null : ApplicationManager.getApplication().getExtension("lang.parserDefinition", language.getID());
      // Null here without a language or parser definition; the platform gives a plain-text or
      // binary PSI file instead.
      if (!(definition instanceof ParserDefinition d)) return null;
      psi = d.createFile(new FileViewProvider(this, file));
      myFiles.put(file, psi);
    }
    return psi;
  }
}
