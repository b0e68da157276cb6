/*
 * Turns a hex colour string into a colour int with a fixed alpha.
 */
package com.sdk.getidlib.app.utils

import androidx.core.graphics.ColorUtils.setAlphaComponent
import com.sdk.getidlib.utils.ColorUtils

/**
 * The colour of a "#RRGGBB" (or "#RRGGBBAA") string with the given opacity in percent.
 */
object ColorTransparentUtils {

    fun transparentColor30(hexColor: String): Int = withOpacity(hexColor, 30)

    fun transparentColor60(hexColor: String): Int = withOpacity(hexColor, 60)

    fun transparentColor70(hexColor: String): Int = withOpacity(hexColor, 70)

    fun transparentColor80(hexColor: String): Int = withOpacity(hexColor, 80)

    fun transparentColor90(hexColor: String): Int = withOpacity(hexColor, 90)

    /**
     * Alpha is 255 times the percent over 100, rounded: 30 gives 76.5 rounded to 77, 60 gives 153,
     * and 90 gives 229.5 rounded to 230. Any alpha in the parsed colour is replaced.
     */
    private fun withOpacity(hexColor: String, percent: Int): Int =
        setAlphaComponent(ColorUtils.parse(hexColor), Math.round(255 * percent / 100f))
}
