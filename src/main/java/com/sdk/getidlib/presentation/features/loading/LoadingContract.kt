/*
 * Contract between the loading screen and its presenter: the view shows a progress or an error
 * state, and the presenter answers Cancel and Try again.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.presentation.global.BaseContract

interface LoadingContract {

    interface View : BaseContract.View {
        fun showProgressView()
        fun showErrorView()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onClickCancel()
        fun onClickTryAgain()
    }
}
