/*
 * Builds the two welcome pages from translated texts, with the same image file on both, and leaves
 * navigation to the base class.
 */
package com.sdk.getidlib.presentation.features.welcome

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.app.welcome.WelcomeItem
import com.sdk.getidlib.presentation.global.BasePresenterImpl

/**
 * Holds no state besides the screen keys, so every start gives the same two pages.
 */
class WelcomePresenter : BasePresenterImpl<WelcomeContract.View>(), WelcomeContract.Presenter {

    override var flowScreen: String? = Screens.Welcome.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    override fun onStart() {
        super.onStart()
        // Texts are looked up on each start, so they follow the translation that is current at
        // that moment.
        view.setItemsList(
            listOf(
                WelcomeItem(
                    Localization.translation(TranslationKey.WELCOME__HEADER),
                    Localization.translation(TranslationKey.WELCOME__DESCRIPTION),
                    WELCOME_SVG
                ),
                WelcomeItem(
                    Localization.translation(TranslationKey.WELCOME_PREPARATIONS_HEADER),
                    Localization.translation(TranslationKey.WELCOME_PREPARATIONS_DESCRIPTION),
                    WELCOME_SVG
                )
            )
        )
    }

    // After the last page
    override fun next() {
        navigateToNextFlowScreen()
    }

    companion object {
        private const val WELCOME_SVG = "welcome-mobile.svg"
    }
}
