/*
 * Robolectric tests of Logger that read Log.txt back from the app's external files directory. They
 * check that startLog writes a header line with a digit between rows of equals signs, that
 * appendLog writes only after startLog, that endLog adds an end line, and that an existing file is
 * appended to, not replaced.
 */
package com.sdk.getidlib.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val file = File(context.getExternalFilesDir(null), "Log.txt")

    @Test
    fun `a log writes a dated header, the appended lines and an end line into Log_txt`() {
        // Deleting the file first makes the header the first line, since each run appends.
        file.delete()
        Logger(context).apply { startLog(); appendLog("photo sent"); endLog() }

        val lines = file.readLines()
        assertTrue(lines[0], Regex("========== .*\\d.* ===========").matches(lines[0]))
        assertEquals(listOf("photo sent", "========== end ==========="), lines.drop(1))
    }

    @Test
    fun `nothing is written before startLog, and a later run appends to Log_txt`() {
        file.writeText("earlier run\n")
        Logger(context).apply { appendLog("too early"); startLog(); appendLog("photo sent"); endLog() }

        val lines = file.readLines()
        assertEquals("earlier run", lines[0])
        // drop(2) skips the earlier line and the new header, so "too early" must appear nowhere.
        assertEquals(listOf("photo sent", "========== end ==========="), lines.drop(2))
    }
}
