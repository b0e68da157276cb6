/*
 * Holds capture state for document and selfie media: the three files, the selfie file id,
 * permission and guideline flags, and a selfie video length in seconds that callers can only
 * shorten. clean restores every field to its default.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import java.io.File

class PhotoState {
    var selfieVideoSecondsDuration: Int = DEFAULT_SELFIE_VIDEO_SECONDS_DURATION
    var frontDocumentMedia: File? = DEFAULT_MEDIA
    var backDocumentMedia: File? = DEFAULT_MEDIA
    var selfieMediaPic: File? = DEFAULT_MEDIA

    var isVideoPermission = false
    var isShowGuideline = true

    var selfieFileId: String? = null

    // Only shortens the duration; a null limit leaves it unchanged
    fun setSelfieVideoSecondsDuration(maxVideoDuration: Int?) {
        maxVideoDuration?.let {
            // With the default 3, a limit of 5 keeps 3 and a limit of 2 gives 2.
            selfieVideoSecondsDuration = minOf(it, selfieVideoSecondsDuration)
        }
    }

    fun clean() {
        selfieVideoSecondsDuration = DEFAULT_SELFIE_VIDEO_SECONDS_DURATION
        frontDocumentMedia = DEFAULT_MEDIA
        backDocumentMedia = DEFAULT_MEDIA
        selfieMediaPic = DEFAULT_MEDIA
        isVideoPermission = false
        isShowGuideline = true
        selfieFileId = String.empty
    }

    companion object {
        private const val DEFAULT_SELFIE_VIDEO_SECONDS_DURATION = 3
        private val DEFAULT_MEDIA: File? = null
    }
}
