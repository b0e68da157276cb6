/*
 * Checks ColorUtils parsing, hex output and the dark or light split, including the fallback for
 * input it cannot parse.
 */
package com.sdk.getidlib.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorUtilsTest {

    /**
     * 0x80 alpha over white, which parse returns for any input it cannot read.
     */
    private val fallback = 0x80FFFFFF.toInt()

    @Test
    fun `parse reads RGB as opaque and moves a trailing alpha to the front`() {
        assertEquals(0xFF336699.toInt(), ColorUtils.parse("#336699"))
        // #RRGGBBAA becomes 0xAARRGGBB, so "#11223344" gives 0x44112233.
        assertEquals(0x44112233, ColorUtils.parse("#11223344"))
    }

    @Test
    fun `other lengths and bad hex give half-transparent white`() {
        // Three-digit shorthand is not expanded and gets the fallback too.
        assertEquals(fallback, ColorUtils.parse("#369"))
        assertEquals(fallback, ColorUtils.parse("#GG6699"))
    }

    @Test
    fun `getHex drops the alpha and isDark splits dark from light colours`() {
        // getHex keeps only the #RRGGBB part.
        assertEquals("#112233", ColorUtils.getHex("#11223344"))
        assertTrue(ColorUtils.isDark(0xFF336699.toInt()))
        assertFalse(ColorUtils.isDark(0xFFFFCC00.toInt()))
    }
}
