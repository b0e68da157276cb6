/*
 * Contract for a photo-document screen where the presenter saves each image from a bitmap, a
 * context and an ImageType. The view shows the document layout, the front and back previews and
 * whether the accept button is enabled. Error dialogs come from PhotoDocumentShowErrorHelper.View,
 * and isRequestInProgress lets the view tell whether an upload is running.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.features.photo_document.ImageType
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentShowErrorHelper

internal interface LibraryPhotoDocumentContract {

    interface View : PhotoDocumentShowErrorHelper.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun setDocState(docType: DocumentState)
        fun changeAcceptButtonState(acceptButtonEnabled: Boolean)
        fun showFrontPreview(path: String?, isSingleImage: Boolean)
        fun showBackPreview(path: String?)
        fun clearPreview(clearFront: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun changeAcceptButtonState(acceptButtonEnabled: Boolean)
        fun isRequestInProgress(): Boolean
        fun onClickGoToSettings()
        fun permissionDenied()
        fun isRTL(): Boolean
        fun saveImage(bitmap: Bitmap, context: Context, type: ImageType)
    }
}
