/*
 * Plays the file the recording screen left in the shared video-recording repository, and uploads
 * it on Use video. requestInProgress blocks both a second upload and Retake while an upload runs.
 * A successful upload stores the returned id and moves the flow on; a failed one shows a try-again
 * dialog and keeps the video.
 */
package com.sdk.getidlib.presentation.features.video_recording

import android.util.Log
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.video_recording.createVideoRecordingRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Plays the recorded video; Use video uploads it and keeps its id for the application.
 */
class VideoRecordingPreviewPresenter :
    BasePresenterImpl<VideoRecordingPreviewContract.View>(), VideoRecordingPreviewContract.Presenter {

    private val repository = createVideoRecordingRepository()
    private val documentTypeRepository = createDocumentTypeRepository()

    override var flowScreen: String? = Screens.VideoRecordingPreview.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    private var requestInProgress = false

    override fun onStart() {
        super.onStart()
        // With no recorded file the view is given nothing to play.
        repository.video?.let { view.showVideo(it) }
    }

    override fun onRetakeClicked() {
        // Goes one step back to the recording screen, but only when no upload is running.
        if (!requestInProgress) back()
    }

    override fun onUseVideoClicked() {
        // Without a video there is nothing to send, and while an upload runs repeated clicks are
        // ignored.
        val video = repository.video ?: return
        if (requestInProgress) return
        requestInProgress = true
        scope.launch {
            val fileId = try {
                // handleRequest gives null for an unsuccessful response, and an IOException is
                // logged and gives null; either way the dialog asks to try again with the same
                // file.
                handleRequest { repository.uploadVideo(video) }?.fileId
            } catch (e: IOException) {
                Log.e(TAG, e.toString())
                null
            }
            requestInProgress = false
            if (fileId == null) {
                view.showErrorDialog(
                    Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR),
                    Localization.translation(TranslationKey.GLOBAL_SHARED_TRYAGAIN)
                )
                return@launch
            }
            // Stored before navigating, since the next step may be the loading screen that sends
            // the application.
            repository.videoRecordingId = fileId
            navigateToNextFlowScreen()
        }
    }

    override fun isRTL(): Boolean = documentTypeRepository.isRTL

    companion object {
        private const val TAG = "VideoPreviewPresenter"
    }
}
