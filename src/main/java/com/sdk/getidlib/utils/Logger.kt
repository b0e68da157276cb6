/*
 * Writes session logs to Log.txt in the app's external files directory. startLog must run first to
 * open the writer, and appendLog does nothing until then. endLog writes a closing marker and
 * closes the writer.
 */
package com.sdk.getidlib.utils

import android.content.Context
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.util.Date

class Logger(val context: Context) {
    private var buffer: BufferedWriter? = null

    fun startLog() {
        val sdCardFile = File(context.getExternalFilesDir(null)!!, "Log.txt")
        // Log.txt is made when it is new; an existing one is appended to.
        try {
            if (!sdCardFile.exists()) sdCardFile.createNewFile()
            buffer = BufferedWriter(FileWriter(sdCardFile, true))
            val date = Date()
            val dateFormat = DateFormat.getDateTimeInstance()
            appendLog("========== ${dateFormat.format(date)} ===========")

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun appendLog(text: String?) {
        try {
            buffer?.let { buffer ->
                buffer.append(text)
                buffer.newLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun endLog() {
        appendLog("========== end ===========")
        // The field still holds the closed writer, so later appendLog calls only print an
        // IOException stack trace.
        buffer?.close()
    }
}
