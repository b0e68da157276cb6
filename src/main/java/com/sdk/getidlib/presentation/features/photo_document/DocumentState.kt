/*
 * Maps a configuration name to a document layout; fromRawValue returns null for a null name or any
 * name without an exact, case-sensitive match, such as "Single".
 */
package com.sdk.getidlib.presentation.features.photo_document

/**
 * The sides of a document; rawValue is the configuration's name for it.
 */
enum class DocumentState(val rawValue: String) {
    SINGLE("single"),
    FRONT_BACK("front-back"),
    TOP_BOTTOM("top-bottom"),
    BOOKLET("booklet");

    companion object {
        fun fromRawValue(rawValue: String?): DocumentState? = values().firstOrNull { it.rawValue == rawValue }
    }
}
