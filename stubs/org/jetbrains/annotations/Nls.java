// Stand-in for the host platform's API: marks a string shown to the user.
package org.jetbrains.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE,
  ElementType.TYPE, ElementType.PACKAGE})
public @interface Nls {
  Capitalization capitalization() default Capitalization.NotSpecified;

  // Has no Title constant, unlike the annotations library's enum.
  enum Capitalization { NotSpecified, Sentence }
}
