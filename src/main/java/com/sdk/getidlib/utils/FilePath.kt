/*
 * Copies the content behind a Uri into a local file named after the source, for code that needs a
 * File rather than a stream. from resolves the display name, creates a temp file, renames it to
 * that name, then streams the bytes through copy. The resulting file is marked for deletion when
 * the JVM exits.
 */
package com.sdk.getidlib.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FilePath {

    private const val EOF = -1
    private const val DEFAULT_BUFFER_SIZE = 1024 * 4

    @Throws(IOException::class)
    fun from(context: Context, uri: Uri): File {
        // openInputStream may return null; the copy is then skipped and the empty renamed file is
        // returned.
        val inputStream = context.contentResolver.openInputStream(uri)
        var out: FileOutputStream? = null
        // Both streams are closed however the copy ends.
        try {
            val fileName = getFileName(context, uri)
            val split = splitFileName(fileName)
            // A uniquely named file is made first and renamed afterwards, so the copy keeps the
            // original name and extension. The prefix is padded to the three characters it needs.
            var tempFile = File.createTempFile((split[0] ?: "temp").padEnd(3, '_'), split[1] ?: "file")
            tempFile = rename(tempFile, fileName)
            tempFile.deleteOnExit()
            try {
                out = FileOutputStream(tempFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            inputStream?.let {
                copy(inputStream, out!!)
            }
            return tempFile
        } finally {
            inputStream?.close()
            out?.close()
        }
    }

    /**
     * Splits at the last dot, so "a.b.jpg" gives "a.b" and ".jpg"; with no dot the whole name is
     * kept and the extension is empty.
     */
    private fun splitFileName(fileName: String): Array<out String?> {
        var name: String? = fileName
        var extension: String? = ""
        val i = fileName.lastIndexOf(".")
        if (i != -1) {
            name = fileName.substring(0, i)
            extension = fileName.substring(i)
        }
        return arrayOf(name, extension)
    }

    /**
     * Gets the original filename from the URI scheme.
     * @param context The Android [Context].
     * @param uri The document having the URI authority.
     * @return The original file name.
     */
    private fun getFileName(context: Context, uri: Uri): String {
        var result: String? = null
        // For content Uris the provider's display name column is used; a failed query or missing
        // column is printed and falls through to the path.
        if (uri.scheme == "content") {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
        // Falls back to the part of the Uri path after the last separator, so "/docs/id.png" gives
        // "id.png"; a path with no separator is kept whole.
        if (result == null) {
            result = uri.path
            val cut = result?.lastIndexOf(File.separator)
            if (cut != -1) {
                result = cut?.let { result!!.substring(it + 1) }
            }
        }
        return result!!
    }

    private fun rename(file: File, newName: String): File {
        val newFile = File(file.parent, newName)
        // A name with path parts, such as "../x", would land in another directory, so the temp
        // file then keeps its generated name.
        if (newFile.canonicalFile.parentFile != file.canonicalFile.parentFile) return file
        if (newFile != file) {
            // Any existing file with the target name is deleted first so that renameTo can take
            // its place.
            if (newFile.exists() && newFile.delete()) Log.d("FileUtil", "Delete old $newName file")
            if (file.renameTo(newFile)) Log.d("FileUtil", "Rename file to $newName")
        }
        return newFile
    }

    /**
     * Copies in 4 KiB chunks until read returns -1 and returns the byte count, which from ignores;
     * neither stream is closed here.
     */
    private fun copy(input: InputStream, output: OutputStream): Long {
        var count: Long = 0
        var n: Int
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        while (EOF != input.read(buffer).also { n = it }) {
            output.write(buffer, 0, n)
            count += n.toLong()
        }
        return count
    }

}
