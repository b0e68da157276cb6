/*
 * Contract for the welcome pages: the view receives the items to show, and next moves the flow on
 * after them.
 */
package com.sdk.getidlib.presentation.features.welcome

import com.sdk.getidlib.model.app.welcome.WelcomeItem
import com.sdk.getidlib.presentation.global.BaseContract

interface WelcomeContract {

    interface View : BaseContract.View {
        fun setItemsList(items: List<WelcomeItem>)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun next()
    }
}
