// Stand-in for the host platform's API: a project, whose services come from the projectService
// entries of META-INF/plugin.xml. The example host creates one per run.
package com.intellij.openapi.project;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

import java.util.HashMap;
import java.util.Map;

public class Project {
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  public synchronized <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> Application.create(projectServiceClass(c))));
  }

  private static String projectServiceClass(Class<?> c) {
    return ApplicationManager.getApplication().getProjectServiceClass(c);
  }
}
