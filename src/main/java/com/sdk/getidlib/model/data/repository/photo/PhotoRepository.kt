/*
 * Holds the captured document and selfie files and the selfie's file id. It uploads the files and
 * returns the raw HTTP answer for the parsers to read.
 */
package com.sdk.getidlib.model.data.repository.photo

import java.io.File
import okhttp3.ResponseBody
import retrofit2.Response

interface PhotoRepository {
    // Selfie file id given by the server
    var fileId: String?
    var frontDocumentMedia: File?
    var backDocumentMedia: File?
    var selfieMedia: File?

    // Raw JSON answer, read by internal.DocumentResponseParser
    suspend fun uploadDocument(front: File?, back: File?): Response<ResponseBody>

    // Raw JSON answer, read by internal.SelfieResponseParser
    suspend fun uploadSelfie(selfie: File): Response<ResponseBody>
}
