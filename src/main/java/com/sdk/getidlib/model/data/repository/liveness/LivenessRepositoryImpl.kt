/*
 * Passes each liveness property straight through to the shared LivenessState. Some names differ
 * from the state's own: livenessFullFaceSignature maps to fullFaceSignature, and livenessVideoId
 * and livenessVideoSignature map to videoLivenessId and videoLivenessSignature.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.cache.runtime.LivenessState

class LivenessRepositoryImpl(private val livenessState: LivenessState) : LivenessRepository {

    override val servers: List<String>?
        get() = livenessState.servers

    override val jwt: String
        get() = livenessState.jwt

    override var livenessFullFaceSignature: String?
        get() = livenessState.fullFaceSignature
        set(value) { livenessState.fullFaceSignature = value }

    override var fullFaceId: String?
        get() = livenessState.fullFaceId
        set(value) { livenessState.fullFaceId = value }

    override var livenessVideoId: String?
        get() = livenessState.videoLivenessId
        set(value) { livenessState.videoLivenessId = value }

    override var livenessVideoSignature: String?
        get() = livenessState.videoLivenessSignature
        set(value) { livenessState.videoLivenessSignature = value }

    override fun setLivenessServers(servers: List<String>?) {
        livenessState.servers = servers
    }

    override fun setJwt(jwt: String) {
        livenessState.jwt = jwt
    }
}

/**
 * Throws if the SDK's dependencies are not set up.
 */
fun createLivenessRepository(): LivenessRepository =
    LivenessRepositoryImpl(GetIDSDK.di!!.storage.livenessState)
