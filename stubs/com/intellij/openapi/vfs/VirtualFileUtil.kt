// Stand-in for the host platform's API: the original of a file copied for a preview; here every file is its own original.
@file:JvmName("VirtualFileUtil")

package com.intellij.openapi.vfs

fun VirtualFile.originalFileOrSelf(): VirtualFile = this
