/*
 * Builds RGBA colours from a packed 0xRRGGBB integer plus alpha, or from a hex string; the private
 * constructor forces creation through these two factories.
 */
package com.sdk.getidlib.internal

data class RGBAColor private constructor(val red: Int, val green: Int, val blue: Int, val alpha: Int) {

    companion object {
        fun makeColor(hex: Int, alpha: Int = 0xff): RGBAColor {
            val alphaColor = alpha.coerceIn(0, 0xff)
            val hexColor = hex.coerceIn(0, 0xffffff)

            // Masking happens before shifting: 0x12AB34 gives red 0x12 (18), green 0xAB (171) and
            // blue 0x34 (52).
            val red = hexColor and 0xff0000 shr 16
            val green = hexColor and 0xff00 shr 8
            val blue = hexColor and 0xff

            return RGBAColor(red, green, blue, alphaColor)
        }

        fun makeColor(hex: String): RGBAColor? {
            val string = if (hex.startsWith("#")) hex.drop(1) else hex

            if (string.length < 6) return null

            val red = string.take(2).toIntOrNull(16) ?: 0
            val green = string.substring(2, 4).toIntOrNull(16) ?: 0
            val blue = string.substring(4, 6).toIntOrNull(16) ?: 0
            // Alpha is read only at exactly eight digits, otherwise opaque 0xff; unparsable pairs
            // become 0.
            val alpha = if (string.length == 8) string.substring(6, 8).toIntOrNull(16) ?: 0 else 0xff
            return RGBAColor(red, green, blue, alpha)
        }
    }
}
