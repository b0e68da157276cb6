/*
 * Drives the selfie screen: a capture is written to a fixed cache JPEG whose File sits in the
 * photo repository, Retake forgets it, and Use photo uploads it. The parsed response's file id
 * goes into the same repository before the flow moves on. A failed upload hides the preview and
 * asks for a retake.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.internal.SelfieResponseParser
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.createPhotoRepository
import com.sdk.getidlib.presentation.features.photo_document.saveAsJpeg
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Keeps the selfie, uploads it on Use photo and goes on once the server gave it a file id.
 */
class SelfiePresenter : BasePresenterImpl<SelfieContract.View>(), SelfieContract.Presenter {

    private val photoRepository = createPhotoRepository()
    private val documentTypeRepository = createDocumentTypeRepository()

    override var flowScreen: String? = Screens.Selfie.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    /**
     * Set when the upload starts and reset before its result is checked, whatever that result is.
     */
    private var requestInProgress = false

    override fun isRequestInProgress(): Boolean = requestInProgress

    override fun onClickToGoSettings() {
        view.openAppSettings()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun isRTL(): Boolean = documentTypeRepository.isRTL

    override fun onCaptureClicked() {
        view.blink()
        view.takePicture()
    }

    override fun onPictureTaken(bitmap: Bitmap?, context: Context) {
        // No picture arrived, so capture is enabled again for another try.
        if (bitmap == null) {
            view.captureButtonAvailable()
            return
        }
        // The fixed name means each capture replaces the previous selfie file.
        photoRepository.selfieMedia = bitmap.saveAsJpeg(File(context.cacheDir, "selfie.jpg"))
        view.showPreviewPicture(bitmap)
        view.changePreviewVisibility(true)
    }

    override fun onRetakeClicked() {
        photoRepository.selfieMedia = null
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        // Without a saved selfie the click does nothing.
        val selfie = photoRepository.selfieMedia ?: return
        requestInProgress = true
        scope.launch {
            val uploaded = try {
                // handleRequest gives null for an unsuccessful response, an IOException is logged
                // and gives null, and the parser's result may also be null; all three reach the
                // error branch.
                handleRequest { photoRepository.uploadSelfie(selfie) }?.let { SelfieResponseParser().decode(it.string()) }
            } catch (e: IOException) {
                Log.e(TAG, e.toString())
                null
            }
            requestInProgress = false
            if (uploaded == null) {
                // The preview is hidden before the dialog, so the person is back at the camera and
                // ready to retake.
                view.changePreviewVisibility(false)
                view.showErrorDialog(
                    Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR),
                    Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE)
                )
                return@launch
            }
            // Stored before navigateToNextFlowScreen, which may already open the loading screen
            // that sends the application.
            photoRepository.fileId = uploaded.fileId
            navigateToNextFlowScreen()
        }
    }

    companion object {
        private const val TAG = "SelfiePresenter"
    }
}
