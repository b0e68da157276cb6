package com.sdk.getidlib.internal

import com.sdk.getidlib.model.app.metadata.Metadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MetadataFilterTest {

    private val filter = MetadataFilter()

    @Test
    fun `filter trims the external id and keeps valid labels`() {
        assertEquals(Metadata("order-7", mapOf("shop" to "north")), filter.filter(Metadata("  order-7 ", mapOf("shop" to "north"))))
    }

    @Test
    fun `the external id is dropped when null, blank or over 256 characters after trimming`() {
        assertNull(filter.filter(null))
        assertEquals(Metadata(null, null), filter.filter(Metadata("   ", emptyMap())))
        assertNull(filter.filter(Metadata("a".repeat(257), null))!!.externalId)
        assertEquals("a".repeat(256), filter.filter(Metadata(" " + "a".repeat(256) + " ", null))!!.externalId)
    }

    @Test
    fun `labels keep at most 31 entries of up to 256 characters, drop blanks and stay untrimmed`() {
        val long = "k".repeat(257)
        val labels = mapOf(" a " to " b ", "" to "x", "y" to " ", long to "v", "v" to long, "k".repeat(256) to "v".repeat(256))
        assertEquals(mapOf(" a " to " b ", "k".repeat(256) to "v".repeat(256)), filter.filter(Metadata(null, labels))!!.labels)

        val many = (1..40).associate { "key$it" to "value$it" }
        assertEquals(many.entries.take(31).associate { it.toPair() }, filter.filter(Metadata(null, many))!!.labels)
        assertNull(filter.filter(Metadata("id", mapOf(" " to "x")))!!.labels)
    }
}
