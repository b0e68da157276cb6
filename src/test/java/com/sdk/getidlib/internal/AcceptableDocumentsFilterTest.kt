package com.sdk.getidlib.internal

import com.sdk.getidlib.internal.UploadedDocument.Conclusion
import com.sdk.getidlib.model.entity.countries.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class AcceptableDocumentsFilterTest {

    private val server = mapOf(
        "deu" to Country("deu", listOf("passport", "id-card"), mapOf("id-card" to "front-back")),
        "fra" to Country("fra", listOf("passport", "driving-licence"))
    )

    private fun Map<String, Country>?.types() = this?.mapValues { it.value.documentTypes }

    @Test
    fun `filter narrows the server's documents to the host's, country by country`() {
        val filter = AcceptableDocumentsFilter()
        assertSame(server, filter.filter(server, null))
        assertSame(server, filter.filter(server, emptyMap()))
        // The host's order; its "default" list serves countries it does not name; a country left with nothing goes
        val narrowed = filter.filter(server, mapOf("deu" to listOf("id-card", "voter-card", "passport"), "default" to listOf("passport")))
        assertEquals(mapOf("deu" to listOf("id-card", "passport"), "fra" to listOf("passport")), narrowed.types())
        assertEquals(mapOf("id-card" to "front-back"), narrowed!!["deu"]!!.sideCompositions)
        assertEquals(mapOf("fra" to listOf("driving-licence")), filter.filter(server, mapOf("fra" to listOf("driving-licence"))).types())
        // Nothing in common: the server's list stands
        assertSame(server, filter.filter(server, mapOf("deu" to listOf("voter-card"))))
        assertEquals(null, filter.filter(null, mapOf("deu" to listOf("passport"))))
    }

    @Test
    fun `checkCountryDoc accepts only a listed type of a listed country`() {
        val check = AcceptableDocumentsFilter()::checkCountryDoc
        assertEquals(Conclusion.OK, check("deu", DocumentType.ID_CARD, server))
        assertEquals(Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, check("deu", DocumentType.DRIVING_LICENCE, server))
        assertEquals(Conclusion.UNACCEPTABLE_COUNTRY, check("gbr", DocumentType.PASSPORT, server))
        assertEquals(Conclusion.UNACCEPTABLE_COUNTRY, check("DEU", DocumentType.PASSPORT, server))
        assertEquals(Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, check(null, DocumentType.PASSPORT, server))
        assertEquals(Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, check("deu", null, server))
        // Without a list any document passes
        assertEquals(Conclusion.OK, check(null, null, emptyMap()))
        assertEquals(Conclusion.OK, check("gbr", DocumentType.VOTER_CARD, null))
    }
}
