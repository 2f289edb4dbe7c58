// Stand-in for the host platform's API: picks where a long line is wrapped.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface LineWrapPositionStrategy {
  /** The offset to wrap at, or -1 when there is none. */
  int calculateWrapPosition(Document document, Project project, int startOffset, int endOffset, int maxPreferredOffset,
                            boolean allowToBeyondMaxPreferredOffset, boolean isSoftWrap);
}
