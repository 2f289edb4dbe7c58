// The example host: it does the host program's part for the plug-in. It loads the plug-in's
// registration (META-INF/plugin.xml) through the host stand-in and runs one job per sub-command on
// the files named on the command line, printing plain text.
package example

import com.intellij.lang.javascript.BasicDialectDetector
import com.intellij.lang.javascript.dialects.JSLanguageFeature
import com.intellij.lang.javascript.dialects.JSLanguageLevel
import com.intellij.lang.javascript.settings.JSRootConfiguration
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import kotlin.system.exitProcess

private const val USAGE = """usage: filetype FILE...
       dialect FILE [LEVEL [DIRECTORY_LEVEL]]   (levels: ES5, ES6, FLOW; DIRECTORY_LEVEL is stored on the file's directory)"""

fun main(args: Array<String>) {
  val project = Project()
  when (args.firstOrNull()) {
    "filetype" -> args.drop(1).forEach { name ->
      val type = FileTypeManager.getInstance().getFileTypeByFileName(File(name).name)
      println("$name: name=${type.name}, description=${type.description}, display name=${type.displayName}, " +
              "extension=${type.defaultExtension}, language=${(type as? LanguageFileType)?.language?.id}")
    }
    "dialect" -> {
      val file = findFile(args.getOrNull(1))
      args.getOrNull(2)?.let { JSRootConfiguration.getInstance(project).storeLanguageLevelAndUpdateCaches(JSLanguageLevel.ofId(it)) }
      args.getOrNull(3)?.let { BasicDialectDetector.KEY.setPersistentValue(file.parent, it) }
      val dialect = BasicDialectDetector.getLanguageDialect(file, project)
      println("${file.name}: ${dialect?.id} (level ${BasicDialectDetector.getConfiguredJSLevel(file, project).getId()})")
      println("  features: " + JSLanguageFeature.entries.filter { dialect?.optionHolder?.hasFeature(it) == true }.joinToString { it.getName() })
    }
    else -> exit(USAGE)
  }
}

private fun findFile(path: String?): VirtualFile =
  path?.let { LocalFileSystem.getInstance().findFileByIoFile(File(it)) } ?: exit("no such file: $path\n$USAGE")

private fun exit(message: String): Nothing {
  System.err.println(message)
  exitProcess(2)
}
