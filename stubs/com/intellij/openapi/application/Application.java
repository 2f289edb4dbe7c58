// Stand-in for the host platform's API: the application, whose services and extensions come from
// every META-INF/plugin.xml on the classpath.
package com.intellij.openapi.application;

import com.intellij.lang.Language;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.*;

public class Application {
  private final Map<String, String> myServiceClasses = new HashMap<>();
  private final Map<String, String> myProjectServiceClasses = new HashMap<>();
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  private final List<Element> myExtensions = new ArrayList<>();
  private final Map<Element, Object> myInstances = new HashMap<>();

  Application() {
    try {
      Enumeration<URL> urls = Application.class.getClassLoader().getResources("META-INF/plugin.xml");
      while (urls.hasMoreElements()) {
        try (InputStream in = urls.nextElement().openStream()) {
          Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
          for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element e)) continue;
            switch (e.getTagName()) {
              case "applicationService" -> myServiceClasses.put(e.getAttribute("serviceInterface"), e.getAttribute("serviceImplementation"));
              case "projectService" -> myProjectServiceClasses.put(e.getAttribute("serviceInterface"), e.getAttribute("serviceImplementation"));
              case "extensions" -> {
                for (Node x = e.getFirstChild(); x != null; x = x.getNextSibling()) {
                  if (x instanceof Element ext) myExtensions.add(ext);
                }
              }
            }
          }
        }
      }
    }
    catch (Exception e) {
      throw new RuntimeException("Cannot read META-INF/plugin.xml", e);
    }
  }

  public synchronized <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> create(myServiceClasses.get(c.getName()))));
  }

  public boolean isUnitTestMode() {
    // This is always false, whereas the platform answers true while its test framework runs.
    return false;
  }

  /** Instances of the extensions registered under this name, in the order plugin.xml lists them. */
  public synchronized List<Object> getExtensions(String name) {
    List<Object> result = new ArrayList<>();
    for (Element e : myExtensions) {
      if (e.getTagName().equals(name)) result.add(instance(e));
    }
    return result;
  }

  /** The first extension of this name registered for the language id, or null. */
  public synchronized Object getExtension(String name, String language) {
    for (Element e : myExtensions) {
      if (e.getTagName().equals(name) && e.getAttribute("language").equals(language)) return instance(e);
    }
    return null;
  }

  /** The first extension of this name registered for the language or, failing that, for its nearest base language; or null. */
  public Object getExtension(String name, Language language) {
    Object result = null;
    for (Language l = language; l != null && result == null; l = l.getBaseLanguage()) result = getExtension(name, l.getID());
    return result;
  }

  public String getProjectServiceClass(Class<?> serviceClass) {
    return myProjectServiceClasses.get(serviceClass.getName());
  }

  private Object instance(Element e) {
    return myInstances.computeIfAbsent(e, x -> create(x.getAttribute("implementationClass")));
  }

  /** A Kotlin object gives its INSTANCE; any other class is built with its no-argument constructor. */
  public static Object create(String className) {
    if (className == null || className.isEmpty()) return null;
    try {
      Class<?> c = Class.forName(className);
      try {
        return c.getField("INSTANCE").get(null);
      }
      catch (NoSuchFieldException e) {
        var constructor = c.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
      }
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException("Cannot create " + className, e);
    }
  }
}
