/*
 * A directory test that accepts null: a null File or a plain file gives false.
 */
package app.android.utils

import java.io.File

object DirectoryChecker {
    /** True for an existing directory. */
    @JvmStatic
    fun isValidDirectory(folder: File?): Boolean = folder != null && folder.isDirectory
}
