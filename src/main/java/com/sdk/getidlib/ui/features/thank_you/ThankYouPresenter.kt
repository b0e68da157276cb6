/*
 * Last screen of the flow. On start it hides the toolbar and shows the translated thanks header
 * and description. finishSdk reports completion to the events repository and then leaves the flow.
 */
package com.sdk.getidlib.ui.features.thank_you

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class ThankYouPresenter : BasePresenterImpl<ThankYouContract.View>(), ThankYouContract.Presenter {

    override var flowScreen: String? = Screens.ThankYou.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
        view.showTitle(Localization.translation(TranslationKey.THANKS__HEADER))
        view.showDetailsText(Localization.translation(TranslationKey.THANKS__DESCRIPTION))
    }

    // The flow is complete: the host hears it and the flow is left
    override fun finishSdk() {
        // The completion event goes out before finishFlow ends the flow.
        eventsRepository.verificationFlowComplete()
        finishFlow()
    }
}
