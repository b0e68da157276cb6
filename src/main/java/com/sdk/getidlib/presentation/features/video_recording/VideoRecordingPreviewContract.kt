/*
 * Contract for the review screen of a recorded video: the view plays the file, and the presenter
 * handles retake, upload and layout direction.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingPreviewContract {

    interface View : BaseContract.View {
        fun showVideo(file: File)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onRetakeClicked()
        fun onUseVideoClicked()
        fun isRTL(): Boolean
    }
}
