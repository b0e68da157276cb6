/*
 * Models a parsed selfie upload. getConclusion maps only "ok"; any other raw value gives null.
 */
package com.sdk.getidlib.internal

/**
 * Result of a selfie upload, as SelfieResponseParser reads it.
 */
data class UploadedSelfie(val fileId: String, val conclusion: Conclusion) {

    enum class Conclusion(val rawValue: String) {
        OK(rawValue = "ok"),
        ;

        companion object {
            fun getConclusion(rawValue: String): Conclusion? = values().firstOrNull { it.rawValue == rawValue }
        }
    }
}
