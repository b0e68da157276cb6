package com.sdk.getidlib.internal

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.sdk.getidlib.model.entity.selfie.SelfieData

/**
 * Parser class for selfie upload server response
 */
class SelfieResponseParser {

    /**
     * Function for selfie model parsing
     * @param jsonData selfie upload server response
     * @return parsed UploadedSelfie instance or null if failed
     */
    fun decode(jsonData: String): UploadedSelfie? {
        // Missing fields arrive as null and are rejected in validate. An empty or malformed answer
        // gives null.
        val selfie = try {
            Gson().fromJson(jsonData, SelfieData::class.java)
        } catch (e: JsonParseException) {
            null
        } ?: return null
        return validate(selfie)
    }

    private fun validate(selfie: SelfieData): UploadedSelfie? {
        val conclusion = selfie
            .conclusion
            ?.let { UploadedSelfie.Conclusion.getConclusion(it) }

        val fileId = selfie.fileId

        // A non-empty file id and a recognised conclusion are both required; otherwise null.
        if (fileId.isNullOrEmpty() || conclusion == null) return null

        return UploadedSelfie(fileId, conclusion)
    }
}
