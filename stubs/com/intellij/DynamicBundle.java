// Stand-in for the host platform's API: a message bundle read from a resource bundle.
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final Class<?> myBundleClass;
  private final String myPathToBundle;
  private ResourceBundle myBundle;

  public DynamicBundle(Class<?> bundleClass, String pathToBundle) {
    myBundleClass = bundleClass;
    myPathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    synchronized (this) {
      // Always Locale.ROOT here, unlike the platform's DynamicBundle, which follows an installed
      // language pack.
      if (myBundle == null) myBundle = ResourceBundle.getBundle(myPathToBundle, Locale.ROOT, myBundleClass.getClassLoader());
    }
    String text = myBundle.getString(key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }
}
