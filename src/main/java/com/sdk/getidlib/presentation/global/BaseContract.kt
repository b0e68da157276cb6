/*
 * Base contract for every screen: the view handles the toolbar, logo, translations, error dialogs
 * and the agree button title. The presenter receives its view through setView, which must come
 * before onStart uses it.
 */
package com.sdk.getidlib.presentation.global

import com.sdk.getidlib.model.entity.configuration.Logo
import com.sdk.getidlib.ui.common.ActionBarMode

interface BaseContract {

    interface View {
        fun changeToolbarMode(mode: ActionBarMode)
        fun changeTitleToolbar(title: String)
        fun setLogo(logo: Logo?)
        fun showErrorDialog(header: String, description: String)
        fun setTranslation()
        fun setAgreeButtonTitle(title: String)
    }

    interface Presenter<V : View> {
        /**
         * Key of this screen in the flow list; a null key means the screen is never recorded as
         * the current one.
         */
        var flowScreen: String?
        var formTitleScreen: String?
        var eventScreenName: String?

        fun setView(view: V)
        fun onStart()
        fun onClickAgree()
        fun onClickTermsOfUse()
        fun onClickPrivacyPolicy()
    }
}
