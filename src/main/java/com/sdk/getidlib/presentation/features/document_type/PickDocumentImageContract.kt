/*
 * Contract of the image source choice: the presenter opens either the gallery or the camera for
 * the document picture.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.presentation.global.BaseContract

interface PickDocumentImageContract {

    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        fun showDocumentImageLibrary()
        fun showDocumentImageCamera()
    }
}
