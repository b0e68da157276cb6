package com.sdk.getidlib.internal

import com.sdk.getidlib.internal.UploadedDocument.Conclusion
import com.sdk.getidlib.internal.UploadedDocument.FileIDs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    private fun decode(conclusion: String?, front: String?, back: String?, extra: String = "") = DocumentResponseParser().decode(
        """{"conclusion":${conclusion?.let { "\"$it\"" }},"fileIds":{"front":${front?.let { "\"$it\"" }},"back":${back?.let { "\"$it\"" }}}$extra}"""
    )

    @Test
    fun `a failed check keeps no file ids or OCR data, and any photo issue overrides the server's conclusion`() {
        val dark = decode("ok", "f1", "b1", ""","issuingCountry":"deu","photoIssues":{"back":["dark","smudge"]}""")
        assertEquals(Conclusion.PHOTO_ISSUES, dark.conclusion)
        assertEquals(UploadedDocument.PhotoIssues(emptyList(), listOf(DocumentPhotoIssue.DARK, null)), dark.photoIssues)
        for ((raw, conclusion) in listOf(
            "photo-issues" to Conclusion.PHOTO_ISSUES, "expired" to Conclusion.EXPIRED,
            "unacceptable-document-type" to Conclusion.UNACCEPTABLE_DOCUMENT_TYPE, "unacceptable-country" to Conclusion.UNACCEPTABLE_COUNTRY
        )) {
            val document = decode(raw, "f1", "b1", ""","issuingCountry":"deu","documentType":"passport"""")
            assertEquals(raw, conclusion, document.conclusion)
            assertEquals(raw, FileIDs(null, null), document.fileIds)
            assertNull(raw, document.ocrResult)
        }
        for (document in listOf(dark, decode("unacceptable-country", "f1", null))) assertNull(document.ocrResult)
    }

    @Test
    fun `side conclusions follow the file ids that came back`() {
        val cases = listOf(
            Triple("ok", "f", null) to Conclusion.OK,
            Triple("ok", null, "b") to Conclusion.FRONT_SIDE_MISSING,
            Triple("ok", null, null) to Conclusion.UNKNOWN_SIDES,
            Triple("back-side-missing", "f", null) to Conclusion.BACK_SIDE_MISSING,
            Triple("back-side-missing", null, null) to Conclusion.UNKNOWN_SIDES,
            Triple("front-side-missing", null, "b") to Conclusion.FRONT_SIDE_MISSING,
            Triple("front-side-missing", "f", null) to Conclusion.UNKNOWN_SIDES,
            Triple("different-documents", "f", "b") to Conclusion.DIFFERENT_DOCUMENTS,
            Triple("different-documents", "f", null) to Conclusion.UNKNOWN_SIDES,
            Triple("different-documents", null, "b") to Conclusion.UNKNOWN_SIDES,
            Triple("unknown-sides", null, null) to Conclusion.UNKNOWN_SIDES,
            // No conclusion, or one this library does not know: the ids decide
            Triple(null, "f", null) to Conclusion.OK,
            Triple("too-blurry", "f", "b") to Conclusion.OK,
            Triple("too-blurry", null, "b") to Conclusion.FRONT_SIDE_MISSING,
            Triple("too-blurry", null, null) to Conclusion.UNKNOWN_SIDES
        )
        for ((answer, conclusion) in cases) {
            val document = decode(answer.first, answer.second, answer.third, ""","issuingCountry":"deu"""")
            assertEquals("$answer", conclusion, document.conclusion)
            assertEquals("$answer", FileIDs(answer.second, answer.third), document.fileIds)
            // OCR data only where a usable side exists
            val usable = conclusion in listOf(Conclusion.OK, Conclusion.FRONT_SIDE_MISSING, Conclusion.BACK_SIDE_MISSING)
            assertEquals("$answer", if (usable) "DEU" else null, document.ocrResult?.issuingCountry)
        }
    }

    @Test
    fun `an empty or malformed selfie answer decodes to null`() {
        for (answer in listOf("", "{", "[]")) assertNull(answer, SelfieResponseParser().decode(answer))
    }
}
