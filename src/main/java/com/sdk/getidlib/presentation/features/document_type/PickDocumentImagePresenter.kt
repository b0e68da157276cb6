/*
 * Drives the screen where the user picks the source of the document image. On start it discards
 * captured sides, resets the try counter and removes capture and library screens from the active
 * flow. The gallery or camera choice then inserts the matching screen at the next flow position.
 * The camera path opens a guideline chosen from the default composition when guidelines are on;
 * otherwise it advances to the next flow screen.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class PickDocumentImagePresenter(
    private val repository: DocumentTypeRepository,
    private val setupRepository: SetupRepository
) : BasePresenterImpl<PickDocumentImageContract.View>(), PickDocumentImageContract.Presenter {

    override var flowScreen: String? = Screens.PickDocumentImage.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "document-source-choice"


    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.translation(TranslationKey.DOCUMENT_SOURCECHOICE_TITLE))
        view.setLogo(setupRepository.customLogo)

        repository.clearFront()
        repository.clearBack()
        // Attempts start again from zero each time this screen is shown.
        repository.resetTries()

        // BackGuideline is not in this filter, so it stays in the flow if present.
        val flowList = getFlowRepository()
            .activeFlows.filterNot {
                it.name == Screens.FrontPhotoDocument.screenKey ||
                it.name == Screens.BackPhotoDocument.screenKey ||
                it.name == Screens.FrontGuideline.screenKey ||
                it.name == Screens.LibraryPhotoDocument.screenKey
            }
        getFlowRepository().onUpdateFlows(flowList)
    }


    override fun showDocumentImageLibrary() {
        // The order matters: the library screen is placed at indexNextScreen first, and only then
        // does the flow advance.
        addFlowItem(Screens.LibraryPhotoDocument.screenKey)
        navigateToNextFlowScreen()
    }

    override fun showDocumentImageCamera() {
        addFlowItem(Screens.FrontPhotoDocument.screenKey)

        if (repository.isShowGuideline) {
            // getDefaultComposition can return null, so the when needs a null branch. SINGLE leads
            // to the passport guideline, and the other compositions lead to the front guideline.
            when (repository.getDefaultComposition()) {
                DocumentState.SINGLE -> navigateTo(Screens.PassportGuideline)
                DocumentState.FRONT_BACK -> navigateTo(Screens.FrontGuideline)
                DocumentState.TOP_BOTTOM -> navigateTo(Screens.FrontGuideline)
                DocumentState.BOOKLET -> navigateTo(Screens.FrontGuideline)
                // No document chosen and no default frame shape: no guideline fits, the photo screen is next
                null -> navigateToNextFlowScreen()
            }
        } else {
            navigateToNextFlowScreen()
        }

    }

    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(flowItemKey, true)
        val flowList = getFlowRepository()
            .activeFlows as MutableList<ScreenFlowItem>
        // A duplicate item (by equals) is not added again, but the flow is still written back.
        if (!flowList.contains(flowItem)) {
            val newIdx = getFlowRepository().indexNextScreen
            // An index of -1 means no next position is known, so the current flow screen is
            // refreshed and the insertion is retried with the new index.
            if(newIdx == -1) {
                // Update transition graph
                updateCurrentFlowScreen()
                addFlowItem(flowItemKey)
                return
            }
            flowList.add(newIdx, flowItem)
        }
        getFlowRepository().onUpdateFlows(flowList)
    }

}
