/*
 * Contract for the closing thank-you screen: the view shows a title and a details text, and
 * finishSdk ends the SDK from it.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.presentation.global.BaseContract

interface ThankYouContract {

    interface View : BaseContract.View {
        fun showTitle(title: String)
        fun showDetailsText(detailsText: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun finishSdk()
    }
}
