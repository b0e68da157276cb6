/*
 * Contract of the guideline screens: the presenter exposes the side composition with a default
 * fallback, the text direction, and the agree action.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BaseContract

interface BaseGuidelineContract {

    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        // The chosen document's sides
        val composition: DocumentState
        // The chosen document's sides, or the configured default frame shape
        val defaultComposition: DocumentState
        val isRTL: Boolean
        fun clickAgree()
    }
}
