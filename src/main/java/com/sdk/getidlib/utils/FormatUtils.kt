package com.sdk.getidlib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object FormatUtils {

    /**
     * A right-to-left form holds its dates in reversed order, day first ("31-12-2000", '/' or '.'
     * also accepted); this gives them back in the form's "yyyy-MM-dd" order ("2000-12-31").
     * Null when the value is no valid date.
     */
    fun convertDateFromRTL(date: String): String? {
        val parts = date.trim().split('-', '/', '.')
        if (parts.size != 3 || parts.any { part -> part.isEmpty() || !part.all { it in '0'..'9' } }) return null
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        return try {
            format.parse(parts.reversed().joinToString("-"))?.let { format.format(it) }
        } catch (e: ParseException) {
            null
        }
    }
}
