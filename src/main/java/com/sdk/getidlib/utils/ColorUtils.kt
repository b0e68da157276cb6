/*
 * Turns configuration color strings into Android color ints, moving a trailing alpha pair to the
 * front, and judges whether a color is dark from its luminance.
 */
package com.sdk.getidlib.utils

import android.graphics.Color

object ColorUtils {

    fun parse(color: String): Int {
        if (color.length != 7 && color.length != 9) return Color.parseColor("#80FFFFFF")
        return try {
            // "#11223380" becomes "#80112233"; a seven-character "#RRGGBB" gets full alpha, and
            // bad lengths or hex give the fixed fallback.
            val alpha = if (color.length == 7) {
                "ff"
            } else {
                color.substring(7, 9)
            }
            val rgbColor = color.substring(1, 7)
            Color.parseColor("#$alpha$rgbColor")
        } catch (exception: IllegalArgumentException) {
            Color.parseColor("#80FFFFFF")
        }
    }

    fun getHex(color: String): String {
        return color.substring(0, 7)
    }

    fun isDark(color: Int): Boolean {
        return 1.0 - androidx.core.graphics.ColorUtils.calculateLuminance(color) >= 0.4117647058823529
    }
}
