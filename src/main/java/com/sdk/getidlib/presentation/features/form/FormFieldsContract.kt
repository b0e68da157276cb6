/*
 * Defines the view–presenter pair for the profile-data form screen. The presenter pushes fields,
 * dropdown options, consent visibility, consent icon state and accept-button state into the view.
 * The view reports edited fields and consent taps back to the presenter.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.global.BaseContract
import java.util.Locale

interface FormFieldsContract {

    interface View : BaseContract.View {
        fun showFields(fields: ArrayList<FormField>)
        fun preLoadSexListToDropDown(sexList: ArrayList<String>)
        fun preLoadCountriesToDropDown(countryList: List<String>)
        fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean)
        fun changeConsentStateIcon(isChecked: Boolean)
        fun changeAcceptButtonState(isChecked: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Receives the whole edited list for the current form title, which replaces that title's
         * stored entry.
         */
        fun formFieldsUpdated(itemList: ArrayList<FormField>)
        fun changeConsentState()
        fun setFormTitle(title: String)
        fun isRTL(): Boolean
        fun getLocale(): Locale
    }
}
