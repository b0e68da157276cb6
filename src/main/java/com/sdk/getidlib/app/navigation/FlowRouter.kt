/*
 * Moves forward through the active flow held in FlowRepository. Each step picks the next
 * ScreenFlowItem: the first one while the flow is initializing, otherwise the one at
 * indexNextScreen. It maps the item's key to a Screens object and navigates to it. When the index
 * has run past the end, it finishes the chain instead. Nothing happens when GetIDSDK.di is null or
 * when no flows are active.
 */
package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.support.SupportAppScreen

internal class FlowRouter : Router() {

    private val agreeButtonStateHandler by lazy {
        createAgreeButtonStateHandler()
    }

    val flowRepository: FlowRepository by lazy {
        createFlowRepository()
    }

    /**
     * This is recomputed on every read, because the handler inspects the repository's current
     * index each time.
     */
    val agreeButtonState: FlowScreenPositionState get() = agreeButtonStateHandler.getCurrentButtonState()

    /**
     * onUpdateFlow is called at indexNextScreen with a Loading item before stepping forward, so
     * the step reads the flow as updated.
     */
    fun navigateToLoadingScreen() {
        addLoadingScreenToFlow()
        navigateToNextFlowScreen()
    }

    fun navigateToNextFlowScreen() {
        if (GetIDSDK.di == null)
            return

        // Only Form screens pass formTitle through. Every other key navigates with the default
        // null title.
        getNextScreen()?.let {
            if (it.name == Screens.Form.screenKey)
                navigateToFlowScreen(it.name, it.formTitle)
            else
                navigateToFlowScreen(it.name)
        }
    }

    private fun navigateToFlowScreen(
        screenKey: String,
        formTitle: String? = null,
    ) {
        // Keys not listed here give null, and then no navigation happens.
        val screen: SupportAppScreen? = when (screenKey) {
            Screens.Welcome.screenKey -> Screens.Welcome
            Screens.Consent.screenKey -> Screens.Consent
            Screens.Form.screenKey -> Screens.Form
            Screens.ChooseDocumentType.screenKey -> Screens.ChooseDocumentType
            Screens.PickDocumentImage.screenKey -> Screens.PickDocumentImage
            Screens.FrontPhotoDocument.screenKey -> Screens.FrontPhotoDocument
            Screens.BackPhotoDocument.screenKey -> Screens.BackPhotoDocument
            Screens.LibraryPhotoDocument.screenKey -> Screens.LibraryPhotoDocument
            Screens.Selfie.screenKey -> Screens.Selfie
            Screens.SelfieGuideline.screenKey -> Screens.SelfieGuideline
            Screens.PassportGuideline.screenKey -> Screens.PassportGuideline
            Screens.FrontGuideline.screenKey -> Screens.FrontGuideline
            Screens.BackGuideline.screenKey -> Screens.BackGuideline
            Screens.VideoRecording.screenKey -> Screens.VideoRecording
            Screens.VideoRecordingPreview.screenKey -> Screens.VideoRecordingPreview
            Screens.LivenessCheck.screenKey -> Screens.LivenessCheck
            Screens.Loading.screenKey -> Screens.Loading
            Screens.ThankYou.screenKey -> Screens.ThankYou
            else -> null
        }

        // The cast holds because navigateToNextFlowScreen passes a title only together with the
        // Form key.
        formTitle?.let { (screen as Screens.Form).title = it }
        screen?.let { navigateTo(it) }
    }

    private fun getNextScreen(): ScreenFlowItem? =
        if (flowRepository.activeFlows.isEmpty())
            null
        else if (flowRepository.isInitFlow)
            flowRepository.activeFlows.first()
        else
            searchNextScreen()

    private fun searchNextScreen(): ScreenFlowItem? {
        val indexNextScreen = flowRepository.indexNextScreen
        var nextScreen: ScreenFlowItem? = null

        // An index of -1 returns null without finishing the chain, so the caller does nothing.
        if (indexNextScreen == -1)
            return null

        // Example with four active screens: index 4 calls finishChain and returns null, while
        // index 3 returns the fourth item.
        if (isPastLastScreen(indexNextScreen))
            finishChain()
        else
            nextScreen = flowRepository.activeFlows[indexNextScreen]

        return nextScreen
    }

    // True when the index points just past the last screen, i.e. the flow is over
    private fun isPastLastScreen(indexNextScreen: Int): Boolean =
        indexNextScreen == flowRepository.activeFlows.size

    private fun addLoadingScreenToFlow() {
        flowRepository.onUpdateFlow(
            index = flowRepository.indexNextScreen,
            screenFlowItem = ScreenFlowItem(
                name = Screens.Loading.screenKey,
                progressBar = true,
            )
        )
    }

}
