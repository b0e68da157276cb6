/*
 * Holds liveness results: a server list, a signature and id for both the full-face and video
 * checks, and a token string, all reset by clean.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty

class LivenessState {
    var servers: List<String>? = mutableListOf()

    var fullFaceSignature: String? = null
    var fullFaceId: String? = null

    var videoLivenessSignature: String? = null
    var videoLivenessId: String? = null

    var jwt: String = String.empty

    fun clean() {
        servers = mutableListOf()

        fullFaceSignature = null
        videoLivenessSignature = null

        fullFaceId = null
        videoLivenessId = null

        jwt = String.empty
    }
}
