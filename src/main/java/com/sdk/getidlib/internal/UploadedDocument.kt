/*
 * Models a parsed document upload: the file id of each side, an overall conclusion, and, when
 * present, OCR data and per-side photo issues. Raw conclusion strings become enum values through
 * Conclusion.getConclusion.
 */
package com.sdk.getidlib.internal

/**
 * Result of a document upload, as DocumentResponseParser reads it.
 */
data class UploadedDocument(
    val fileIds: FileIDs,
    val conclusion: Conclusion,
    val ocrResult: OCRResult?,
    val photoIssues: PhotoIssues?
) {
    /**
     * Either id is null when that side has no file.
     */
    data class FileIDs(val front: String?, val back: String?)

    /**
     * Unknown issue names are null entries.
     */
    data class PhotoIssues(val front: List<DocumentPhotoIssue?>, val back: List<DocumentPhotoIssue?>)

    /**
     * rawValue strings equal those of DocumentSidesConclusionEnum.
     */
    enum class Conclusion(val rawValue: String) {
        OK(rawValue = "ok"),
        BACK_SIDE_MISSING(rawValue = "back-side-missing"),
        FRONT_SIDE_MISSING(rawValue = "front-side-missing"),
        DIFFERENT_DOCUMENTS(rawValue = "different-documents"),
        UNKNOWN_SIDES(rawValue = "unknown-sides"),
        UNACCEPTABLE_DOCUMENT_TYPE(rawValue = "unacceptable-document-type"),
        UNACCEPTABLE_COUNTRY(rawValue = "unacceptable-country"),
        PHOTO_ISSUES(rawValue = "photo-issues"),
        EXPIRED(rawValue = "expired"),
        ;

        companion object {
            /**
             * Looks for an exact, case-sensitive match across all values and returns null for any
             * unlisted string, so the caller must handle an unknown conclusion.
             */
            fun getConclusion(rawValue: String): Conclusion? = values().firstOrNull { it.rawValue == rawValue }
        }
    }
}
