package com.sdk.getidlib.model.entity.countries

/**
 * country is the lower-case ISO alpha-3 code; sideCompositions maps a document type to its sides.
 */
class Country(
    val country: String = "",
    val documentTypes: List<String> = emptyList(),
    val sideCompositions: Map<String, String>? = null
)
