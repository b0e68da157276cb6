package com.sdk.getidlib.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RGBAColorTest {

    private fun rgba(color: RGBAColor?) = color?.let { listOf(it.red, it.green, it.blue, it.alpha) }

    @Test
    fun `makeColor splits an int and a hex string into channels`() {
        assertEquals(listOf(51, 102, 153, 255), rgba(RGBAColor.makeColor(0x336699)))
        assertEquals(listOf(51, 102, 153, 255), rgba(RGBAColor.makeColor("#336699")))
    }

    @Test
    fun `out of range ints are clamped`() {
        assertEquals(listOf(0, 0, 0, 0), rgba(RGBAColor.makeColor(-5, alpha = -1)))
        assertEquals(listOf(255, 255, 255, 255), rgba(RGBAColor.makeColor(0x1000000, alpha = 300)))
    }

    @Test
    fun `strings need six digits, read alpha only from eight, and read bad pairs as zero`() {
        assertNull(RGBAColor.makeColor("#12345"))
        assertEquals(listOf(17, 34, 51, 68), rgba(RGBAColor.makeColor("11223344")))
        assertEquals(listOf(17, 34, 51, 255), rgba(RGBAColor.makeColor("#1122334")))
        assertEquals(listOf(0, 34, 51, 0), rgba(RGBAColor.makeColor("zz2233zz")))
    }
}
