package com.sdk.getidlib.model.entity.configuration

/**
 * One flow step. component names the step ("welcome", "consent", "form", "document", "selfie",
 * "liveness", "video", "thanks"); the other members belong to one kind of step each.
 */
class Flow(
    val component: String = "",
    // document
    val showDocumentChoice: Boolean = false,
    val allowFromGallery: Boolean = false,
    val showGuide: Boolean = false,
    val allowSkippingValidation: Boolean = false,
    val defaultFrameShape: String? = null,
    val requiredFields: List<String>? = null,
    val countriesDocumentTypes: List<CountriesDocumentTypes>? = null,
    // liveness
    val servers: List<String>? = null,
    val jwt: String? = null,
    // video
    val maxVideoDuration: Int? = null,
    val phrases: List<String>? = null,
    // form
    val fields: List<Fields> = emptyList(),
    val prefill: Boolean = false
)

/**
 * Document types accepted for one country (ISO alpha-3 code); sideCompositions maps a document
 * type to its sides ("single", "front-back", "top-bottom", "booklet").
 */
class CountriesDocumentTypes(
    val country: String = "",
    val documentTypes: List<String> = emptyList(),
    val sideCompositions: Map<String, String>? = null
)
