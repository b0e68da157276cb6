/*
 * Keeps the captured document images, the selfie image and the selfie file id in the shared
 * PhotoState, so every repository built by createPhotoRepository sees the same values. It also
 * sends those images as multipart JPEG uploads through the app service. Both uploads build their
 * parts with imagePart. The document upload also reads the chosen country and document type from
 * DocumentTypeState when it is called, so both must be chosen before uploading.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.cache.runtime.DocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.PhotoState
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class PhotoRepositoryImpl(
    private val photoState: PhotoState,
    private val documentTypeState: DocumentTypeState,
    private val networkComponent: NetworkComponent
) : PhotoRepository {

    /**
     * Reads and writes PhotoState's selfieFileId, so this is the selfie's file id.
     */
    override var fileId: String?
        get() = photoState.selfieFileId
        set(value) { photoState.selfieFileId = value }

    override var frontDocumentMedia: File?
        get() = photoState.frontDocumentMedia
        set(value) { photoState.frontDocumentMedia = value }

    override var backDocumentMedia: File?
        get() = photoState.backDocumentMedia
        set(value) { photoState.backDocumentMedia = value }

    override var selfieMedia: File?
        get() = photoState.selfieMediaPic
        set(value) { photoState.selfieMediaPic = value }

    /**
     * The chosen country and document type go along, empty ones are left out.
     */
    override suspend fun uploadDocument(front: File?, back: File?): Response<ResponseBody> =
        networkComponent.appService().uploadDocument(
            front = front?.let { imagePart("front", it) },
            back = back?.let { imagePart("back", it) },
            country = documentTypeState.country.country.ifEmpty { null },
            documentType = documentTypeState.document.name?.ifEmpty { null }
        )

    override suspend fun uploadSelfie(selfie: File): Response<ResponseBody> =
        networkComponent.appService().uploadSelfie(imagePart("selfie", selfie))

    /**
     * Every part is labelled image/jpeg, whatever the file holds, and carries the file's own name
     * as its filename.
     */
    private fun imagePart(name: String, file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData(name, file.name, file.asRequestBody("image/jpeg".toMediaType()))
}

/**
 * Needs GetIDSDK.di to be set up first, or the !! throws a NullPointerException.
 */
fun createPhotoRepository(): PhotoRepository = GetIDSDK.di!!.let {
    PhotoRepositoryImpl(it.storage.photoState, it.storage.documentTypeState, it.network)
}
