/*
 * Keeps the video step's values in the shared VideoRecordingState and uploads the recorded file
 * through the app service as a single multipart part. The duration is set in seconds but read back
 * in milliseconds, so the conversion happens inside the store. uploadVideo only returns the answer
 * and stores nothing, so any id taken from it has to be saved through videoRecordingId.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.cache.runtime.VideoRecordingState
import com.sdk.getidlib.model.entity.documents.FileIds
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

class VideoRecordingRepositoryImpl(
    private val videoRecordingState: VideoRecordingState,
    private val networkComponent: NetworkComponent
) : VideoRecordingRepository {

    override val videoDuration: Int
        get() = videoRecordingState.videoDurationMillis

    override val phrases: List<String>
        get() = videoRecordingState.phrases

    override var readableText: String
        get() = videoRecordingState.readableText
        set(value) { videoRecordingState.readableText = value }

    override var video: File?
        get() = videoRecordingState.video
        set(value) { videoRecordingState.video = value }

    override var videoRecordingId: String?
        get() = videoRecordingState.videoId
        set(value) { videoRecordingState.videoId = value }

    /**
     * Hands seconds to the store, whose videoDurationMillis is what the getter above returns.
     */
    override fun setVideoDuration(seconds: Int) {
        videoRecordingState.setVideoSecondsDuration(seconds)
    }

    override fun setPhrases(phrases: List<String>) {
        videoRecordingState.phrases = phrases
    }

    /**
     * The part is always named "video" and labelled video/mp4, whatever the file's real format.
     */
    override suspend fun uploadVideo(video: File): Response<FileIds> =
        networkComponent.appService().uploadVideo(
            MultipartBody.Part.createFormData("video", video.name, video.asRequestBody("video/mp4".toMediaType()))
        )
}

fun createVideoRecordingRepository(): VideoRecordingRepository = GetIDSDK.di!!.let {
    VideoRecordingRepositoryImpl(it.storage.videoRecordingState, it.network)
}
