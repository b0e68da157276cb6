/*
 * Drives the camera screen of one document side; FrontPhotoDocumentPresenter and
 * BackPhotoDocumentPresenter share it through the isFront flag. A capture is saved as a JPEG in
 * the cache directory and its File is kept in the photo repository, so the presenter can show it
 * again when the screen returns. Use photo uploads the front file, plus the back file on the back
 * screen, and checkedConclusion turns the parsed response into a Conclusion. An accepted upload
 * stores its file ids and moves the flow on, adding the back-side screens when they are needed;
 * any other result goes to showDocumentError.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.internal.AcceptableDocumentsFilter
import com.sdk.getidlib.internal.DocumentResponseParser
import com.sdk.getidlib.internal.UploadedDocument
import com.sdk.getidlib.internal.UploadedDocument.Conclusion
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.createPhotoRepository
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentShowErrorHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Keeps the photo of one side, uploads it on Use photo and reads the server's conclusion: the
 * front of a two-sided document leads to the back side, an accepted document to the next step,
 * anything else to an error dialog (with Continue when validation may be skipped).
 */
internal abstract class PhotoDocumentPresenter(private val isFront: Boolean) :
    BasePresenterImpl<PhotoDocumentContract.View>(), PhotoDocumentContract.Presenter {

    /**
     * Supplies the configuration this presenter reads (default composition, acceptable documents,
     * skipping, guidelines, RTL) and receives the uploaded file ids.
     */
    protected val repository = createDocumentTypeRepository()
    protected val photoRepository = createPhotoRepository()

    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    /**
     * Set when an upload starts and cleared when it ends, whatever the result; the view reads it
     * through isRequestInProgress.
     */
    private var requestInProgress = false

    // The upload whose error may be skipped; Continue keeps it
    private var skippableDocument: UploadedDocument? = null

    /**
     * Reads and writes go to the repository slot for this side, so the front screen only touches
     * frontDocumentMedia and the back screen only backDocumentMedia.
     */
    private var media: File?
        get() = if (isFront) photoRepository.frontDocumentMedia else photoRepository.backDocumentMedia
        set(value) {
            if (isFront) photoRepository.frontDocumentMedia = value else photoRepository.backDocumentMedia = value
        }

    override fun onStart() {
        super.onStart()
        // When a side was captured earlier, its preview comes back from the saved file's path
        // whenever the screen starts again, because the bitmap itself is not kept.
        media?.let {
            view.showPreviewPicture(it.path)
            view.changePreviewVisibility(true)
        }
    }

    fun clearImage() {
        media = null
    }

    override fun isRequestInProgress(): Boolean = requestInProgress

    override fun onClickToGoSettings() {
        view.openAppSettings()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onCaptureClicked() {
        view.blink()
        view.takePicture()
    }

    override fun onPictureTaken(bitmap: Bitmap?, context: Context) {
        // A null bitmap means no picture arrived, so the preview stays hidden and the camera stays
        // in view.
        if (bitmap == null) {
            view.changePreviewVisibility(false)
            return
        }
        // Each side has a fixed cache file name, so a new capture of a side overwrites that side's
        // previous file.
        media = bitmap.saveAsJpeg(File(context.cacheDir, if (isFront) "document-front.jpg" else "document-back.jpg"))
        view.showPreviewPicture(bitmap)
        view.changePreviewVisibility(true)
    }

    override fun onRetakeClicked() {
        clearImage()
        view.changePreviewVisibility(false)
    }

    // Shown after an error that may be skipped: the upload is kept as an accepted one is
    override fun onContinueClicked() {
        // On the front screen of a two-sided document the back-side screens are added too, just as
        // for an accepted front. skippableDocument stays null until an error has been shown, so
        // Continue does nothing before then.
        skippableDocument?.let { keepDocument(it, isFront && composition() != DocumentState.SINGLE) }
    }

    override fun onUsePhotoClicked() {
        // Every upload needs the front file, even on the back screen, which sends both files;
        // without a front file the click is ignored.
        val front = photoRepository.frontDocumentMedia ?: return
        requestInProgress = true
        scope.launch {
            // handleRequest gives null for an unsuccessful response, and an IOException is logged
            // and gives null, so both lead to the retake message. Other exceptions are not caught
            // here.
            val document = try {
                handleRequest { photoRepository.uploadDocument(front, if (isFront) null else photoRepository.backDocumentMedia) }
                    ?.let { DocumentResponseParser().decode(it.string()) }
            } catch (e: IOException) {
                Log.e(TAG, e.toString())
                null
            }
            requestInProgress = false
            if (document == null) {
                view.showError(null, Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE), false)
                return@launch
            }
            val conclusion = document.checkedConclusion(repository.acceptableDocuments)
            // Because && binds tighter than ||, this reads: front screen and (BACK_SIDE_MISSING,
            // or OK with a composition other than SINGLE). For example, FRONT_BACK with OK on the
            // front gives true, while OK on the back screen gives false and the flow simply moves
            // on.
            val toBackSide = isFront &&
                (conclusion == Conclusion.BACK_SIDE_MISSING || conclusion == Conclusion.OK && composition() != DocumentState.SINGLE)
            if (conclusion == Conclusion.OK || toBackSide) {
                keepDocument(document, toBackSide)
            } else {
                // Kept so that Continue can store it as an accepted upload; Continue is offered
                // only when the configuration allows skipping validation.
                skippableDocument = document
                view.showDocumentError(conclusion, repository.allowSkippingValidation)
                if (repository.allowSkippingValidation) view.setContinueMode(true)
            }
        }
    }

    /**
     * The front id is stored on both screens, because the back upload also carries the front; the
     * back id is stored only on the back screen. fromGallery is reset to false for these uploads.
     */
    private fun keepDocument(document: UploadedDocument, toBackSide: Boolean) {
        repository.frontId = document.fileIds.front
        if (!isFront) repository.backId = document.fileIds.back
        repository.fromGallery = false
        // The back-side screens go in before navigating, so navigateToNextFlowScreen already sees
        // the updated flow.
        if (toBackSide) addBackSide()
        navigateToNextFlowScreen()
    }

    override fun isSwitchShapeAllowed(): Boolean = repository.getDefaultComposition() == null

    override fun isRTL(): Boolean = repository.isRTL

    /**
     * When no composition is configured, SINGLE is assumed, so an OK front then finishes the
     * document.
     */
    private fun composition() = repository.getDefaultComposition() ?: DocumentState.SINGLE

    // The back side (after its guideline, if guidelines are shown) becomes the next step
    private fun addBackSide() {
        // With guidelines shown the items are BackGuideline then BackPhotoDocument, otherwise only
        // BackPhotoDocument, each as a ScreenFlowItem with true.
        val items = listOfNotNull(Screens.BackGuideline.takeIf { repository.isShowGuideline }, Screens.BackPhotoDocument)
            .map { ScreenFlowItem(it.screenKey, true) }
        // Flow items equal to these are removed first, so a second call, such as Continue after an
        // earlier accept, does not add them twice.
        val flows = getFlowRepository().activeFlows.filterNot { it in items }.toMutableList()
        // The items are inserted at the next-screen index. For example, [Front, Selfie] with index
        // 1 becomes [Front, BackGuideline, BackPhotoDocument, Selfie].
        flows.addAll(getFlowRepository().indexNextScreen, items)
        getFlowRepository().onUpdateFlows(flows)
    }

    companion object {
        private const val TAG = "PhotoDocumentPresenter"
    }
}

/**
 * Front screen: it uploads only the front file, and an OK result may lead on to the back side.
 */
internal class FrontPhotoDocumentPresenter : PhotoDocumentPresenter(isFront = true) {
    override var flowScreen: String? = Screens.FrontPhotoDocument.screenKey
}

/**
 * Back screen: it uploads the front and back files together and stores both ids.
 */
internal class BackPhotoDocumentPresenter : PhotoDocumentPresenter(isFront = false) {
    override var flowScreen: String? = Screens.BackPhotoDocument.screenKey
}

/**
 * Writes the bitmap as JPEG at quality 90 into the given file, replacing what was there. The
 * stream is closed by use, and the same File is returned.
 */
internal fun Bitmap.saveAsJpeg(file: File): File =
    file.also { it.outputStream().use { stream -> compress(Bitmap.CompressFormat.JPEG, 90, stream) } }

/**
 * The parser's conclusion; a document it accepts must also be one of the acceptable documents.
 */
internal fun UploadedDocument.checkedConclusion(acceptableDocuments: Map<String, Country>): Conclusion {
    // Error conclusions from the parser pass through unchanged; only OK and BACK_SIDE_MISSING are
    // checked against the acceptable documents.
    if (conclusion != Conclusion.OK && conclusion != Conclusion.BACK_SIDE_MISSING) return conclusion
    // The issuing country is lowercased before the check; with no OCR result, both the country and
    // the document type are passed as null.
    val check = AcceptableDocumentsFilter()
        .checkCountryDoc(ocrResult?.issuingCountry?.lowercase(), ocrResult?.documentType, acceptableDocuments)
    // A failed check replaces the conclusion. A passing check keeps BACK_SIDE_MISSING, so the back
    // side is still asked for.
    return if (check == Conclusion.OK) conclusion else check
}

/**
 * Picks the dialog for a conclusion and passes allowSkip to it; any conclusion not listed here
 * shows the unknown-sides error.
 */
internal fun PhotoDocumentShowErrorHelper.View.showDocumentError(conclusion: Conclusion, allowSkip: Boolean) {
    when (conclusion) {
        Conclusion.UNACCEPTABLE_DOCUMENT_TYPE -> showAcceptableDocumentsError(allowSkip)
        Conclusion.UNACCEPTABLE_COUNTRY -> showAcceptableCountryError(allowSkip)
        Conclusion.EXPIRED -> showExpiredError(allowSkip)
        Conclusion.PHOTO_ISSUES -> showBadPhotoError(allowSkip)
        else -> showUnknownSidesError(allowSkip)
    }
}
