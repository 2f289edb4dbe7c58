// Stand-in for the host platform's API: marks a string never shown to the user.
package org.jetbrains.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE,
  ElementType.TYPE, ElementType.PACKAGE})
public @interface NonNls {
}
