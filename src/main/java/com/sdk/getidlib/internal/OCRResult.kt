package com.sdk.getidlib.internal

/**
 * Data read from an uploaded document.
 */
data class OCRResult(
    val issuingCountry: String?,
    val documentType: DocumentType?,
    val extractedData: List<FilledField>
)
