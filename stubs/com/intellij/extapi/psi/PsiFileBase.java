// Stand-in for the host platform's API: base class of a language's PsiFile, parsed on first use.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;

public abstract class PsiFileBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private ASTNode myNode;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  /** The tree, parsed on first call with the parser definition registered for the language. */
  @Override
  public synchronized ASTNode getNode() {
    if (myNode == null) {
      Object d = ApplicationManager.getApplication().getExtension("lang.parserDefinition", myLanguage.getID());
      // Fails lazily here, on the first getNode; the platform's PsiFileBase constructor already
      // throws when the language has no parser definition.
      if (!(d instanceof ParserDefinition definition)) throw new IllegalStateException("No parser definition for " + myLanguage);
      Project project = getProject();
      PsiBuilderImpl builder = new PsiBuilderImpl(project, definition, myViewProvider.getContents());
      ASTNode root = definition.createParser(project).parse(definition.getFileNodeType(), builder);
      if (root instanceof FileElement file) file.setPsi(this);
      myNode = root;
    }
    return myNode;
  }

  @Override
  public String toString() {
    return "PsiFile:" + myViewProvider.getVirtualFile().getName();
  }
}
