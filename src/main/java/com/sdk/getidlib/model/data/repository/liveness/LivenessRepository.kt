/*
 * Liveness data: the servers, the JWT, and the signatures and ids of the full-face image and the
 * video.
 */
package com.sdk.getidlib.model.data.repository.liveness

interface LivenessRepository {
    val servers: List<String>?
    val jwt: String
    var livenessFullFaceSignature: String?
    var fullFaceId: String?
    var livenessVideoId: String?
    var livenessVideoSignature: String?

    fun setLivenessServers(servers: List<String>?)

    fun setJwt(jwt: String)
}
