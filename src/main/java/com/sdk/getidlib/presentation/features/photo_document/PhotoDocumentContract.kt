/*
 * Contract for the camera screen of one document side, implemented by PhotoDocumentPresenter. A
 * capture runs blink and then takePicture, the bitmap comes back through onPictureTaken, and
 * either showPreviewPicture overload shows it. setContinueMode turns on the Continue action after
 * an error that may be skipped, and onContinueClicked answers it. isSwitchShapeAllowed is true
 * only when no default composition is configured.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentShowErrorHelper

internal interface PhotoDocumentContract {

    interface View : PhotoDocumentShowErrorHelper.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
        fun showPreviewPicture(imagePath: String?)
        fun setContinueMode(bContinue: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun isRequestInProgress(): Boolean
        fun onClickToGoSettings()
        fun onContinueClicked()
        fun onUsePhotoClicked()
        fun permissionDenied()
        fun onPictureTaken(bitmap: Bitmap?, context: Context)
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun isSwitchShapeAllowed(): Boolean
        fun isRTL(): Boolean
    }
}
