package com.sdk.getidlib.internal

import org.junit.Assert.assertEquals
import org.junit.Test

class DocumentResponseParserTest {

    @Test
    fun `decode reads the conclusion, file ids and OCR data of an upload answer`() {
        val document = DocumentResponseParser().decode(
            """{"conclusion":"ok","documentType":"passport","issuingCountry":"est",
               "extractedData":[{"fieldType":"first-name","content":"Mari"}],
               "fileIds":{"front":"f1"}}"""
        )

        assertEquals(UploadedDocument.Conclusion.OK, document.conclusion)
        assertEquals(UploadedDocument.FileIDs("f1", null), document.fileIds)
        assertEquals("EST", document.ocrResult?.issuingCountry)
        assertEquals(DocumentType.PASSPORT, document.ocrResult?.documentType)
        assertEquals(listOf(FilledField(FieldType.FIRST_NAME, "Mari")), document.ocrResult?.extractedData)
    }
}
