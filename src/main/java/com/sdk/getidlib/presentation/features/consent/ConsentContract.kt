/*
 * Contract of the consent screen: the view shows the tick state and the accept button state, and
 * the presenter toggles consent and reports text direction.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.presentation.global.BaseContract

interface ConsentContract {

    interface View : BaseContract.View {
        fun changeConsentStateIcon(isChecked: Boolean)
        fun changeAcceptButtonState(isChecked: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun changeConsentState()
        fun isRTL(): Boolean
    }
}
