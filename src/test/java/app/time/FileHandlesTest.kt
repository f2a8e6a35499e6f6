/*
 * Checks that FileUtils.readFile and CodecUtils.md5File close the files they open, by counting the
 * process's open descriptors in /proc/self/fd, which exists only on Linux.
 */
package app.time

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class FileHandlesTest {
    @get:Rule val folder = TemporaryFolder()

    private fun openFiles() = File("/proc/self/fd").list()!!.size

    @Test
    fun readingAndHashingAFileLeaveNoFileOpen() {
        val file = folder.newFile("a.txt").apply { writeText("abc") }
        val before = openFiles()
        repeat(20) {
            assertEquals("abc", FileUtils.readFile(file))
            // The MD5 of "abc" is a fixed, well-known digest.
            assertEquals("900150983cd24fb0d6963f7d28e17f72", CodecUtils.INSTANCE.md5File(file))
        }
        // Other tests' sockets may come and go meanwhile; a leak would leave 40 more open.
        assertTrue(openFiles() - before < 10)
    }
}
