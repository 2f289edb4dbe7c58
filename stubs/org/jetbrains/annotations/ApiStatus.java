// Stand-in for the host platform's API: annotations on the status of an API.
package org.jetbrains.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public final class ApiStatus {
  /** Not meant for use outside its module. */
  @Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.PACKAGE})
  public @interface Internal {
  }

  /** May change without notice. */
  @Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.PACKAGE})
  public @interface Experimental {
  }
}
