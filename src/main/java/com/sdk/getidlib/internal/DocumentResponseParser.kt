/*
 * Turns a JSON document-upload response into an UploadedDocument. decode deserialises it with
 * Gson, drops unknown document and field types and normalises the country code. validate then
 * rewrites the conclusion from which file IDs are present, clears IDs for rejected uploads and
 * maps the result into enums. The same DocumentData object is mutated in place, so the order of
 * these steps matters.
 */
package com.sdk.getidlib.internal

import com.google.gson.Gson
import com.sdk.getidlib.internal.UploadedDocument.Conclusion
import com.sdk.getidlib.internal.UploadedDocument.FileIDs
import com.sdk.getidlib.internal.UploadedDocument.PhotoIssues
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum
import java.util.Locale

class DocumentResponseParser {

    fun decode(jsonData: String): UploadedDocument {
        val parsedResponse = Gson().fromJson(jsonData, DocumentData::class.java)
        val validatedResponse = parsedResponse.apply {
            // A missing conclusion is treated as "ok", which validate then checks against the file
            // IDs.
            conclusion = parsedResponse.conclusion ?: "ok"
            val documentEnums = DocumentEnum.values().map { it.documentName }
            if (!documentEnums.contains(parsedResponse.documentType)) {
                documentType = null
            }
            // Fields with unrecognised types are removed; if none remain, the list is set to null
            // rather than left empty.
            extractedData =
                extractedData?.filter {
                    val dataEnums = FieldType.values().map { it.rawValue }
                    dataEnums.contains(it.fieldType)
                }
            if (extractedData?.isEmpty() == true) {
                extractedData = null
            }
            // Only three-letter codes are kept, upper-cased with Locale.ROOT, so "deu" becomes
            // "DEU" and "de" becomes null.
            if (parsedResponse.issuingCountry?.length != 3) {
                issuingCountry= null
            } else {
                issuingCountry = issuingCountry?.toUpperCase(Locale.ROOT)
            }
        }
        return validate(validatedResponse)
    }

    private fun validate(documentData: DocumentData): UploadedDocument {

        var resultConclusion = Conclusion.OK
        var ocrResult: OCRResult? = null
        var photoIssues: PhotoIssues? = null

        // Any photo issues override the server's conclusion, so the when below takes the
        // PHOTO_ISSUES branch and discards the file IDs.
        if (documentData.photoIssues != null) {
            documentData.conclusion = DocumentSidesConclusionEnum.PHOTO_ISSUES.value
        }

        when (documentData.conclusion) {

            // A different-documents verdict is kept only when both sides have IDs; a missing
            // front, or a front without a back, becomes UNKNOWN_SIDES.
            DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value -> {
                if (documentData.fileIds?.front != null) {
                    if (documentData.fileIds?.back == null) {
                        // wrong front and back
                        documentData.conclusion =
                            DocumentSidesConclusionEnum.UNKNOWN_SIDES.value
                    }
                } else {
                    // wrong front
                    documentData.conclusion = DocumentSidesConclusionEnum.UNKNOWN_SIDES.value
                }
            }

            // Rejected verdicts clear the file IDs, so the result carries FileIDs(null, null).
            DocumentSidesConclusionEnum.UNACCEPTABLE_DOCUMENT_TYPE.value -> {
                documentData.fileIds = null
            }

            DocumentSidesConclusionEnum.UNACCEPTABLE_COUNTRY.value -> {
                documentData.fileIds = null
                documentData.issuingCountry = null
            }

            DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                documentData.fileIds = null
            }

            // With the front missing, an ok or back-missing verdict becomes FRONT_SIDE_MISSING if
            // a back exists, else UNKNOWN_SIDES; with a front present it stays as sent.
            DocumentSidesConclusionEnum.OK.value,
            DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                if (documentData.fileIds?.front == null) {
                    // wrong front
                    if (documentData.fileIds?.back != null) {
                        // wrong only front
                        documentData.conclusion =
                            DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value
                    } else {
                        // wrong both (wtf?)
                        documentData.conclusion = DocumentSidesConclusionEnum.UNKNOWN_SIDES.value
                    }
                }
            }

            // FRONT_SIDE_MISSING stands only when a back ID exists.
            DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                if (documentData.fileIds?.back == null) {
                    // wrong both (wtf?)
                    documentData.conclusion = DocumentSidesConclusionEnum.UNKNOWN_SIDES.value
                }
            }

            DocumentSidesConclusionEnum.EXPIRED.value -> {
                documentData.fileIds = null
            }

            else -> {
                // Any other conclusion string is replaced: OK when a front ID exists, otherwise
                // FRONT_SIDE_MISSING or UNKNOWN_SIDES depending on the back ID.
                if (documentData.fileIds?.front == null) {
                    // wrong front
                    if (documentData.fileIds?.back != null) {
                        // wrong only front
                        documentData.conclusion =
                            DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value
                    } else {
                        // wrong both (wtf?)
                        documentData.conclusion = DocumentSidesConclusionEnum.UNKNOWN_SIDES.value
                    }
                } else {
                    documentData.conclusion = DocumentSidesConclusionEnum.OK.value
                }
            }
        }

        // Unknown issue names become null entries instead of being dropped.
        if (documentData.photoIssues?.front != null || documentData.photoIssues?.back != null) {
            // The list is built when either side has issues; the absent side becomes an empty
            // list.
            photoIssues = PhotoIssues(
                documentData.photoIssues?.front?.map { DocumentPhotoIssue.getDocumentPhotoIssue(it) }
                    ?: emptyList(),
                documentData.photoIssues?.back?.map {
                    DocumentPhotoIssue.getDocumentPhotoIssue(
                        it
                    )
                } ?: emptyList())
        }

        // A null or unmapped conclusion string falls back to OK.
        resultConclusion = documentData.conclusion?.let {
            Conclusion.getConclusion(it) ?: Conclusion.OK
        } ?: Conclusion.OK

        // OCR data is attached only for OK and one-side-missing results; every other conclusion
        // leaves ocrResult null.
        if (resultConclusion == Conclusion.OK || resultConclusion == Conclusion.FRONT_SIDE_MISSING || resultConclusion == Conclusion.BACK_SIDE_MISSING) {
            ocrResult = makeOCRResult(documentData)
        }

        // FileIDs is always built, even when both IDs are null.
        return UploadedDocument(
            FileIDs(
                documentData.fileIds?.front,
                documentData.fileIds?.back
            ),
            resultConclusion,
            ocrResult,
            photoIssues
        )
    }

    /**
     * Returns null when the country, the document type and every field are absent, so a response
     * with nothing recognised yields no OCR result.
     */
    private fun makeOCRResult(documentData: DocumentData): OCRResult? {
        val issuingCountry = documentData.issuingCountry
        val documentType = DocumentType.getDocumentType(documentData.documentType)

        val extractedData =
            documentData.extractedData?.mapNotNull {
                // A null field type becomes "", which matches no FieldType; fields lacking a known
                // type or content are skipped.
                val fieldType = FieldType.getFieldType(it.fieldType ?: "")
                val content = it.content

                if (fieldType != null && content != null)
                    FilledField(fieldType, content)
                else
                    null
            } ?: emptyList()

        return if (issuingCountry != null || documentType != null || extractedData.isNotEmpty()) {
            OCRResult(issuingCountry, documentType, extractedData)
        } else {
            null
        }
    }
}
