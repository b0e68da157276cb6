/*
 * Holds a recorded video, its id, text and phrases, and a duration kept in milliseconds though
 * limits arrive in seconds; clean restores the defaults.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import java.io.File

class VideoRecordingState {
    var videoDurationMillis: Int = DEFAULT_VIDEO_SECONDS_DURATION * IN_SECOND
    var video: File? = DEFAULT_MEDIA

    var videoId: String? = DEFAULT_MEDIA

    var readableText: String = String.empty
    var phrases: List<String> = listOf()

    // Stores the shorter of both durations in milliseconds; a null limit leaves it unchanged
    fun setVideoSecondsDuration(maxVideoDuration: Int?) {
        maxVideoDuration?.let {
            // A limit of 7 gives 7000, below the default 10000, so it is stored; a limit of 15
            // leaves 10000.
            videoDurationMillis = minOf(it * IN_SECOND, videoDurationMillis)
        }
    }

    fun clean() {
        videoDurationMillis = DEFAULT_VIDEO_SECONDS_DURATION * IN_SECOND
        video = DEFAULT_MEDIA
        videoId = DEFAULT_MEDIA
        readableText = String.empty
        phrases = listOf()
    }

    companion object {
        private const val DEFAULT_VIDEO_SECONDS_DURATION = 10
        /**
         * Nothing? lets one null serve both File? and String? fields.
         */
        private val DEFAULT_MEDIA: Nothing? = null
        private const val IN_SECOND = 1000
    }
}
