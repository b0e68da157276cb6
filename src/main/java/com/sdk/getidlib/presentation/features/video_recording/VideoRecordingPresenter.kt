/*
 * Runs the recording step through the video-recording repository, which holds the chosen phrase,
 * the duration and the recorded file. The preview presenter reads the same repository to play and
 * upload that file. Each capture clears the previous file before recording starts.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.video_recording.createVideoRecordingRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import java.io.File

/**
 * One of the configured phrases is read into the camera; the recorded file is kept for the
 * preview screen, which uploads it.
 */
class VideoRecordingPresenter : BasePresenterImpl<VideoRecordingContract.View>(), VideoRecordingContract.Presenter {

    private val repository = createVideoRecordingRepository()

    override var flowScreen: String? = Screens.VideoRecording.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    // The phrase is picked once, so a retake reads the same one
    override fun getReadableText(): CharSequence? {
        // An empty phrase list gives an empty string, and in that case a new pick is tried on
        // every call.
        if (repository.readableText.isEmpty()) repository.readableText = repository.phrases.randomOrNull().orEmpty()
        return repository.readableText
    }

    override fun getDuration(): Int = repository.videoDuration

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
    }

    override fun onCaptureClicked() {
        // Cleared first so that, if recording fails, the preview finds no earlier file.
        repository.video = null
        view.blink()
        view.takeVideo()
    }

    override fun onStopVideo() {
        view.stopVideo()
    }

    override fun onVideoTaken(file: File) {
        // Only stores the file; moving on happens later, through showPreview.
        repository.video = file
    }

    // The preview screen follows in the flow
    override fun showPreview() {
        navigateToNextFlowScreen()
    }
}
