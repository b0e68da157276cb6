/*
 * Checks that FilePath.from copies a content URI into the temp directory. The Gallery provider,
 * registered under the test.gallery authority, answers name queries, and each URI's bytes come
 * from a stream registered on the shadow content resolver. The tests cover naming by display name,
 * by last path segment, and a name that would leave the directory. A file URI gives that file's
 * own content.
 */
package com.sdk.getidlib.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilePathTest {

    /** A gallery's provider: the display name is the URI's "name" parameter; without one it has no such column. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * With no name parameter, the cursor has only an _id column, so the display name cannot be
         * found.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            uri.getQueryParameter("name")?.let { MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(it)) } }
                ?: MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(1)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Canonical, so it compares equal to the canonical paths of the copies.
     */
    private val tempDir = File(System.getProperty("java.io.tmpdir")!!).canonicalFile

    init {
        // Registers the provider before each test, since JUnit makes a new instance per test.
        Robolectric.setupContentProvider(Gallery::class.java, "test.gallery")
    }

    private fun copy(uri: String, text: String): File {
        // The stream is what the copy reads; the provider only supplies the name.
        shadowOf(context.contentResolver).registerInputStream(Uri.parse(uri), text.byteInputStream())
        return FilePath.from(context, Uri.parse(uri))
    }

    @Test
    fun `from copies a content URI into a file under its display name`() {
        val file = copy("content://test.gallery/images/7?name=Holiday.jpg", "jpeg bytes")

        assertEquals(File(tempDir, "Holiday.jpg"), file.canonicalFile)
        assertEquals("jpeg bytes", file.readText())
    }

    @Test
    fun `short names copy, names fall back to the last path segment, and escaping names keep the temp name`() {
        assertEquals("1.jpg", copy("content://test.gallery/images/1?name=1.jpg", "a").name)
        // Without a display name, the last path segment names the copy.
        assertEquals("scan.pdf", copy("content://test.gallery/files/scan.pdf", "old").name)
        val source = File(context.filesDir, "scan.pdf").apply { writeText("new") }
        // A file URI gives the file's current content, not the earlier copy with the same name.
        assertEquals("new", FilePath.from(context, Uri.fromFile(source)).readText())

        // %2F decodes to a slash, so the display name would point out of the temp directory.
        val escaping = copy("content://test.gallery/images/2?name=..%2Fescape.txt", "kept")
        // The copy still sits directly in the temp directory, under another name, with its bytes
        // intact.
        assertEquals(tempDir, escaping.canonicalFile.parentFile)
        assertNotEquals("escape.txt", escaping.name)
        assertEquals("kept", escaping.readText())
    }
}
