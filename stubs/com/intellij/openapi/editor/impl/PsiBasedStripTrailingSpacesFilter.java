// Stand-in for the host platform's API: keeps trailing spaces in the ranges a language asks for.
package com.intellij.openapi.editor.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

public abstract class PsiBasedStripTrailingSpacesFilter {
  protected PsiBasedStripTrailingSpacesFilter(Document document) {
  }

  protected abstract void process(PsiFile psiFile);

  /** Keeps the trailing spaces of the lines in the range. */
  protected void disableRange(TextRange range, boolean virtualSpaceOnly) {
  }

  public abstract static class Factory {
    public abstract PsiBasedStripTrailingSpacesFilter createFilter(Document document);

    public abstract boolean isApplicableTo(Language language);
  }
}
