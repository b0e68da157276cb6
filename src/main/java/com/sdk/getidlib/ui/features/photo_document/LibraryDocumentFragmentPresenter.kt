/*
 * Drives the gallery upload screen. Picked bitmaps are saved as JPEGs in the cache and kept as the
 * front and back media in the photo repository. The agree button is enabled once every slot the
 * current state needs is filled. On agree, the files are uploaded in a coroutine, the response is
 * parsed and checked against the acceptable documents, and the result either stores the file ids
 * and moves on, asks for a back side, or shows an error. The presenter's own state is only
 * docState and requestInProgress; the media files live in the photo repository.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.internal.DocumentResponseParser
import com.sdk.getidlib.internal.UploadedDocument.Conclusion
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.createPhotoRepository
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract
import com.sdk.getidlib.presentation.features.photo_document.checkedConclusion
import com.sdk.getidlib.presentation.features.photo_document.saveAsJpeg
import com.sdk.getidlib.presentation.features.photo_document.showDocumentError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Document images from the gallery: one slot for a single page, two for a two-sided document.
 * Next uploads them together and goes on when the server accepts the document.
 */
internal class LibraryDocumentFragmentPresenter :
    BasePresenterImpl<LibraryPhotoDocumentContract.View>(), LibraryPhotoDocumentContract.Presenter {

    private val repository = createDocumentTypeRepository()
    private val photoRepository = createPhotoRepository()

    override var flowScreen: String? = Screens.LibraryPhotoDocument.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    /**
     * Says which slots must be filled. It starts as SINGLE and is replaced in onStart by the
     * repository's default composition.
     */
    private var docState = DocumentState.SINGLE
    /**
     * True from the start of an upload until its response is handled; the view reads it through
     * isRequestInProgress.
     */
    private var requestInProgress = false

    override fun onStart() {
        super.onStart()
        // A null default composition falls back to a single image.
        showDocState(repository.getDefaultComposition() ?: DocumentState.SINGLE)
    }

    override fun saveImage(bitmap: Bitmap, context: Context, type: ImageType) {
        // Each slot has one fixed file name, so a new pick for the same slot overwrites the
        // earlier file. For example, BACK always writes gallery-back.jpg. SINGLE and FRONT both
        // end up as the front media.
        val file = bitmap.saveAsJpeg(File(context.cacheDir, "gallery-${type.name.lowercase()}.jpg"))
        if (type == ImageType.BACK) photoRepository.backDocumentMedia = file else photoRepository.frontDocumentMedia = file
        updateAcceptButton()
    }

    override fun changeAcceptButtonState(acceptButtonEnabled: Boolean) {
        view.changeAcceptButtonState(acceptButtonEnabled)
    }

    override fun onClickAgree() {
        // Nothing is uploaded without a front image.
        val front = photoRepository.frontDocumentMedia ?: return
        // In the SINGLE state, a back image kept from an earlier pick is not sent.
        val back = if (docState == DocumentState.SINGLE) null else photoRepository.backDocumentMedia
        requestInProgress = true
        // The button stays disabled while the request runs, so a second tap cannot start a second
        // upload.
        changeAcceptButtonState(false)
        scope.launch {
            val document = try {
                // When handleRequest gives null, parsing is skipped and document stays null. An
                // IOException while reading or parsing the body is logged and also leaves document
                // null.
                handleRequest { photoRepository.uploadDocument(front, back) }
                    ?.let { DocumentResponseParser().decode(it.string()) }
            } catch (e: IOException) {
                Log.e(TAG, e.toString())
                null
            }
            requestInProgress = false
            // The button is re-enabled according to the stored media, so it stays off if a needed
            // back side is still missing.
            updateAcceptButton()
            if (document == null) {
                // Every failure to get a parsed document shows the same retake message.
                view.showError(null, Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE), false)
                return@launch
            }
            // checkedConclusion compares the parsed document with the documents the client allows.
            val conclusion = document.checkedConclusion(repository.acceptableDocuments)
            when {
                conclusion == Conclusion.OK -> {
                    // The server's file ids are kept in the document-type repository, and
                    // fromGallery is set, before the next flow screen opens.
                    repository.frontId = document.fileIds.front
                    repository.backId = document.fileIds.back
                    repository.fromGallery = true
                    navigateToNextFlowScreen()
                }
                // The single image was a front side: its back is asked for
                conclusion == Conclusion.BACK_SIDE_MISSING && back == null -> showDocState(DocumentState.FRONT_BACK)
                else -> view.showDocumentError(conclusion, false)
            }
        }
    }

    override fun isRequestInProgress(): Boolean = requestInProgress

    override fun onClickGoToSettings() {
        view.openAppSettings()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun isRTL(): Boolean = repository.isRTL

    /**
     * Redraws the screen for the new state and shows previews of any media already stored, so
     * switching to FRONT_BACK keeps the front image. The front preview is told whether it is the
     * single slot.
     */
    private fun showDocState(state: DocumentState) {
        docState = state
        view.setDocState(state)
        photoRepository.frontDocumentMedia?.let { view.showFrontPreview(it.path, state == DocumentState.SINGLE) }
        photoRepository.backDocumentMedia?.let { view.showBackPreview(it.path) }
        updateAcceptButton()
    }

    /**
     * Enabled when a front image exists and, unless the state is SINGLE, a back image exists too.
     * For example, FRONT_BACK with only a front image gives false.
     */
    private fun updateAcceptButton() {
        changeAcceptButtonState(
            photoRepository.frontDocumentMedia != null &&
                (docState == DocumentState.SINGLE || photoRepository.backDocumentMedia != null)
        )
    }

    companion object {
        private const val TAG = "LibraryDocumentPresenter"
    }
}
