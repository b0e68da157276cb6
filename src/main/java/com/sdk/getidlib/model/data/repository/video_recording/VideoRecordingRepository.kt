/*
 * Declares the video step's state: the allowed length, the phrases to read, the chosen text, the
 * recorded file and its uploaded id, plus the upload call.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.model.entity.documents.FileIds
import java.io.File
import retrofit2.Response

interface VideoRecordingRepository {
    // Milliseconds
    val videoDuration: Int
    val phrases: List<String>
    var readableText: String
    var video: File?
    var videoRecordingId: String?

    fun setVideoDuration(seconds: Int)

    fun setPhrases(phrases: List<String>)

    // The answer's fileId is the video's id
    suspend fun uploadVideo(video: File): Response<FileIds>
}
