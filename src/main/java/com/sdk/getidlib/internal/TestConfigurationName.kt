/*
 * Turns a flow name into a Configuration for tests. The nested enum supplies the names, and
 * getConfiguration compares the incoming string with each constant's toString, which is its
 * declared name. The matching branch builds an ordered list of FlowItem steps, and that list is
 * wrapped with FlowSettings.default and FlowStyles.default. An unknown name gives null, so callers
 * must handle a missing configuration.
 */
package com.sdk.getidlib.internal

/**
 * The configuration class was created to make it easier to pass in tests
 */

class TestConfigurationName {
    /**
     * The enum shares the outer class's name, so inside this class TestConfigurationName means the
     * enum; constant names are matched verbatim, so renaming one changes the string a test must
     * pass.
     */
    enum class TestConfigurationName {
        documentSelfieThanks,
        welcomeDocumentSelfieThanks,
        welcomeDocumentSelfieFormThanks,
        welcomeDocumentChoiceDocumentFromGallerySelfieThanks,
        selfieDocumentNoGuides,
        documentSelfieNoGuidesButAllowedFromGallery
    }

    internal companion object {
        /**
         * Only forwards to getConfiguration, so a null result means the name matched no constant.
         */
        internal fun makeForTests(name: String): Configuration? {
            return getConfiguration(name)
        }

        private fun getConfiguration(name: String): Configuration? {
            // Each branch lists steps in the order they are shown. For example,
            // "documentSelfieThanks" yields Document, Selfie, Thanks, while any other string,
            // including a differently cased name, falls to else and gives null.
            val list = when (name) {
                // Turns on instructions, gallery picking and screen-capture prohibition, and
                // passes one country entry, "EST", allowing passport and ID card only.
                TestConfigurationName.documentSelfieThanks.toString() ->
                    listOf(
                        FlowItem.Document(
                            Configuration.Document(
                                showInstructionsForOCR = true,
                                showMediaPickerForOCR = true,
                                screenCaptureProhibitionEnabled = true,
                                listOf(
                                    CountryDocumentTypes(
                                        "EST",
                                        listOf(DocumentType.PASSPORT, DocumentType.ID_CARD)
                                    )
                                )
                            )
                        ),
                        FlowItem.Selfie(
                            Configuration.Selfie(
                                showInstructions = true
                            )
                        ),
                        FlowItem.Thanks(
                            Configuration.Thanks()
                        )
                    )
                // Adds a Welcome step first; gallery picking and screen-capture prohibition are
                // off, and no country list is passed, so that argument takes its default.
                TestConfigurationName.welcomeDocumentSelfieThanks.toString() ->
                    listOf(
                        FlowItem.Welcome(Configuration.Welcome()),
                        FlowItem.Document(
                            Configuration.Document(
                                showInstructionsForOCR = true,
                                showMediaPickerForOCR = false,
                                screenCaptureProhibitionEnabled = false
                            )
                        ),
                        FlowItem.Selfie(
                            Configuration.Selfie(
                                showInstructions = true
                            )
                        ),
                        FlowItem.Thanks(Configuration.Thanks())
                    )
                // Same as the previous flow, plus a Form step before Thanks that asks for first
                // name, last name and date of birth, all required.
                TestConfigurationName.welcomeDocumentSelfieFormThanks.toString() ->
                    listOf(
                        FlowItem.Welcome(Configuration.Welcome()),
                        FlowItem.Document(
                            Configuration.Document(
                                showInstructionsForOCR = true,
                                showMediaPickerForOCR = false,
                                screenCaptureProhibitionEnabled = false
                            )
                        ),
                        FlowItem.Selfie(
                            Configuration.Selfie(
                                showInstructions = true
                            )
                        ),
                        FlowItem.Form(
                            Configuration.Form(
                                fields = listOf(
                                    FieldToFill(FieldType.FIRST_NAME, isRequired = true),
                                    FieldToFill(FieldType.LAST_NAME, isRequired = true),
                                    FieldToFill(FieldType.DATE_OF_BIRTH, isRequired = true)
                                )
                            )
                        ),
                        FlowItem.Thanks(Configuration.Thanks())
                    )
                // Builds the same Document, Selfie and Thanks steps as documentSelfieThanks,
                // preceded by a Welcome step.
                TestConfigurationName.welcomeDocumentChoiceDocumentFromGallerySelfieThanks.toString() ->
                    listOf(
                        FlowItem.Welcome(Configuration.Welcome()),
                        FlowItem.Document(
                            Configuration.Document(
                                showInstructionsForOCR = true,
                                showMediaPickerForOCR = true,
                                screenCaptureProhibitionEnabled = true,
                                listOf(
                                    CountryDocumentTypes(
                                        "EST",
                                        listOf(DocumentType.PASSPORT, DocumentType.ID_CARD)
                                    )
                                )
                            )
                        ),
                        FlowItem.Selfie(
                            Configuration.Selfie(showInstructions = true)),
                        FlowItem.Thanks(
                            Configuration.Thanks()
                        )
                    )
                // Selfie comes before Document, both without instructions, and the flow has no
                // Thanks step.
                TestConfigurationName.selfieDocumentNoGuides.toString() ->
                    listOf(
                        FlowItem.Selfie(Configuration.Selfie(false)),
                        FlowItem.Document(
                            Configuration.Document(
                                showInstructionsForOCR = false,
                                showMediaPickerForOCR = false,
                                screenCaptureProhibitionEnabled = false
                            )
                        )
                    )
                // Document first, then Selfie, with no Thanks step; instructions are off and
                // gallery picking and screen-capture prohibition are on.
                TestConfigurationName.documentSelfieNoGuidesButAllowedFromGallery.toString() ->
                    listOf(
                        FlowItem.Document(
                            Configuration.Document(
                                showInstructionsForOCR = false,
                                showMediaPickerForOCR = true,
                                screenCaptureProhibitionEnabled = true
                            )
                        ),
                        FlowItem.Selfie(Configuration.Selfie(false)),
                    )
                else -> null
            }

            // Only the else branch yields null here; the empty check also stops an empty list from
            // becoming a Configuration.
            return if (list.isNullOrEmpty()) {
                null
            } else {
                // The name string is passed through unchanged, next to the shared default settings
                // and styles.
                Configuration(name, list, FlowSettings.default,FlowStyles.default)
            }
        }
    }
}
