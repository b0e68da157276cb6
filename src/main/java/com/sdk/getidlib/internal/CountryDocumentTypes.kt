package com.sdk.getidlib.internal

/**
 * Document types accepted for one country (ISO alpha-3 code).
 */
data class CountryDocumentTypes(val country: String, val documentTypes: List<DocumentType>)
