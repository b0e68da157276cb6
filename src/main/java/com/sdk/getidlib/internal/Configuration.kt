/*
 * A flow made in code: an ordered list of FlowItem steps with their settings and styles. The
 * nested classes are each step's own configuration, and Thanks and Welcome carry none.
 */
package com.sdk.getidlib.internal

/**
 * A named flow made in code (see TestConfigurationName).
 */
data class Configuration(
    val name: String,
    val flow: List<FlowItem>,
    val settings: FlowSettings,
    val styles: FlowStyles
) {
    /**
     * countryDocumentTypes defaults to empty.
     */
    data class Document(
        val showInstructionsForOCR: Boolean,
        val showMediaPickerForOCR: Boolean,
        val screenCaptureProhibitionEnabled: Boolean,
        val countryDocumentTypes: List<CountryDocumentTypes> = emptyList()
    )

    data class Selfie(val showInstructions: Boolean)

    class Thanks

    class Welcome

    data class Form(val fields: List<FieldToFill>)
}
