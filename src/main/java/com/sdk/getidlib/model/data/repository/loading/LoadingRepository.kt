/*
 * Sends the collected application and returns the server's answer for the caller to check.
 * createLoadingRepository gathers setup, document, form, photo, liveness and video repositories
 * and the network component into LoadingRepositoryImpl.
 */
package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.createFormRepository
import com.sdk.getidlib.model.data.repository.liveness.createLivenessRepository
import com.sdk.getidlib.model.data.repository.photo.createPhotoRepository
import com.sdk.getidlib.model.data.repository.setup.createSetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.createVideoRecordingRepository
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import retrofit2.Response

interface LoadingRepository {
    suspend fun sendEnvelopedApp(): Response<VerifyDataResponse>
}

/**
 * Each factory reads GetIDSDK.di, so all of them throw if the SDK's dependencies are not set up.
 * The repositories wrap shared stored state, so the send sees what earlier steps saved.
 */
fun createLoadingRepository(): LoadingRepository = LoadingRepositoryImpl(
    createSetupRepository(),
    createDocumentTypeRepository(),
    createFormRepository(),
    createPhotoRepository(),
    createLivenessRepository(),
    createVideoRecordingRepository(),
    GetIDSDK.di!!.network
)
