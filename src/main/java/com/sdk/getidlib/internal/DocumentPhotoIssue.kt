/*
 * Maps photo-quality issue strings from the server to enum values.
 */
package com.sdk.getidlib.internal

enum class DocumentPhotoIssue(val rawValue: String) {
    BLUR(rawValue = "blur"),
    DARK(rawValue = "dark"),
    GLARE(rawValue = "glare"),
    DOCUMENT_BORDER_IS_OUT_OF_FRAME(rawValue = "document-border-is-out-of-frame"),
    DOCUMENT_IS_CLOSE_TO_BORDERS(rawValue = "document-is-close-to-borders"),
    ;


    companion object {

        /**
         * Scans values() in order; an unrecognised string yields null, which the parser keeps as a
         * null list entry.
         */
        fun getDocumentPhotoIssue(rawValue: String): DocumentPhotoIssue? {
            values().forEach {
                if (it.rawValue == rawValue)
                    return it
            }

            return null
        }

    }
}
