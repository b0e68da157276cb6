package com.sdk.getidlib.internal

import com.sdk.getidlib.model.app.document.DocumentEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RawValueLookupTest {

    @Test
    fun `each lookup finds its constant by raw value`() {
        assertEquals(DocumentType.DRIVING_LICENCE, DocumentType.getDocumentType("driving-licence"))
        assertEquals(FieldType.DATE_OF_BIRTH, FieldType.getFieldType("date-of-birth"))
        assertEquals(LogLevel.WARNING, LogLevel.getLogLevel("warning"))
        assertEquals(DocumentPhotoIssue.GLARE, DocumentPhotoIssue.getDocumentPhotoIssue("glare"))
        assertEquals(DocumentEnum.ADDRESS_CARD, DocumentEnum.fromDocumentName("address-card"))
    }

    @Test
    fun `null, unknown and differently cased raw values give null`() {
        assertNull(DocumentType.getDocumentType(null))
        assertNull(DocumentType.getDocumentType("Passport"))
        assertNull(FieldType.getFieldType("first_name"))
        assertNull(LogLevel.getLogLevel("INFO"))
        assertNull(DocumentPhotoIssue.getDocumentPhotoIssue("Blur"))
    }

    @Test
    fun `all document types and names share one order, ID card first`() {
        assertEquals(DocumentType.ID_CARD, DocumentType.allDocumentTypes().first())
        assertEquals(DocumentType.values().toSet(), DocumentType.allDocumentTypes().toSet())
        assertEquals(DocumentType.allDocumentTypes().map { it.rawValue }, DocumentType.allDocumentNames())
    }
}
