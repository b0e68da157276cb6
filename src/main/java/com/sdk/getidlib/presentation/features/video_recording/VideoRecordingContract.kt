/*
 * Contract for the screen where a video is recorded while a phrase is read. The presenter supplies
 * the text and the length, starts and stops recording through the view, and receives the file in
 * onVideoTaken.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingContract {

    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takeVideo()
        fun stopVideo()
        fun blink()
    }

    /**
     * getReadableText and getDuration are read before onStart.
     */
    interface Presenter : BaseContract.Presenter<View> {
        fun getReadableText(): CharSequence?
        // Milliseconds
        fun getDuration(): Int
        fun permissionDenied()
        fun onClickToGoSettings()
        fun showPreview()
        fun onStopVideo()
        fun onCaptureClicked()
        fun onVideoTaken(file: File)
    }
}
