// Stand-in for the host platform's API: service lookups on the application and on a project.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

inline fun <reified T : Any> service(): T =
  ApplicationManager.getApplication().getService(T::class.java) ?: error("No service ${T::class.java.name}")

inline fun <reified T : Any> Project.service(): T = getService(T::class.java) ?: error("No project service ${T::class.java.name}")

inline fun <reified T : Any> Project.serviceOrNull(): T? = getService(T::class.java)
