/*
 * Contract for the selfie camera screen, implemented by SelfiePresenter. A capture runs blink and
 * then takePicture, the bitmap comes back through onPictureTaken, and captureButtonAvailable
 * enables capture again when no picture arrived. The view also exposes video start and stop.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.presentation.global.BaseContract

interface SelfieContract {

    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        fun takeVideo()
        fun stopVideo()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
        fun captureButtonAvailable()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun isRequestInProgress(): Boolean
        fun onClickToGoSettings()
        fun permissionDenied()
        fun isRTL(): Boolean
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
        fun onPictureTaken(bitmap: Bitmap?, context: Context)
    }
}
