// Stand-in for the host platform's API: keeps trailing spaces in the ranges a language asks for.
package com.intellij.openapi.editor.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.BitSet;

public abstract class PsiBasedStripTrailingSpacesFilter {
  private final Document myDocument;
  private final BitSet myKeptLines = new BitSet();

  protected PsiBasedStripTrailingSpacesFilter(Document document) {
    myDocument = document;
  }

  protected abstract void process(PsiFile psiFile);

  /** Keeps the trailing spaces of the lines in the range. */
  protected void disableRange(TextRange range, boolean virtualSpaceOnly) {
    myKeptLines.set(myDocument.getLineNumber(range.getStartOffset()), myDocument.getLineNumber(range.getEndOffset()) + 1);
  }

  public boolean isStripSpacesAllowedForLine(int line) {
    return !myKeptLines.get(line);
  }

  public abstract static class Factory {
    public abstract PsiBasedStripTrailingSpacesFilter createFilter(Document document);

    public abstract boolean isApplicableTo(Language language);

    /** The filter for the document, with the ranges its PSI file keeps. */
    public PsiBasedStripTrailingSpacesFilter createFilter(Project project, Document document) {
      PsiBasedStripTrailingSpacesFilter filter = createFilter(document);
      PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
      if (file != null) filter.process(file);
      return filter;
    }
  }
}
