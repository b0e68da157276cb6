/*
 * Drives the country-and-document choice screen. On start it discards captured sides, fills the
 * country dropdown (preselecting from the device locale when no country is set) and strips photo,
 * guideline and library screens from the active flow. The view reports picks through
 * selectedCountry and selectedDocument, which write to the repository and refresh the list and the
 * accept button. onClickAgree then re-inserts the front-photo screen and routes to a guideline or
 * to the next flow screen.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

class ChoosingDocumentTypePresenter(
    private val repository: DocumentTypeRepository,
    private val setupRepository: SetupRepository
) : BasePresenterImpl<ChoosingDocumentTypeContract.View>(), ChoosingDocumentTypeContract.Presenter {

    override var flowScreen: String? = Screens.ChooseDocumentType.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "document-type"

    /**
     * Composition of the chosen document; it stays SINGLE until selectedDocument runs, and it
     * decides which guideline onClickAgree opens.
     */
    private var docState = DocumentState.SINGLE

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.translation(TranslationKey.DOCUMENT_CHOICE_HEADER))
        view.setLogo(setupRepository.customLogo)
        // Sides captured earlier are discarded so a new document choice starts with no images.
        repository.clearFront()
        repository.clearBack()
        showData()

        // Capture, guideline and library screens are dropped from the active flow; onClickAgree
        // adds the front-photo screen back after a document is confirmed, so coming back here does
        // not keep capture steps from an earlier pass.
        val flowList = getFlowRepository()
            .activeFlows.filterNot {
                it.name == Screens.FrontPhotoDocument.screenKey ||
                it.name == Screens.FrontGuideline.screenKey ||
                it.name == Screens.BackGuideline.screenKey ||
                it.name == Screens.BackPhotoDocument.screenKey ||
                it.name == Screens.LibraryPhotoDocument.screenKey
            }
        getFlowRepository().onUpdateFlows(flowList)
    }

    override fun onClickAgree() {
        eventScreenName?.let { screen ->
            eventsRepository.sendStatusLeavedScreen(screen) { showDialogEaAlreadyExists() }
        }
        // With gallery photos allowed, no capture screen is inserted here and the flow just
        // advances.
        if (repository.allowDocumentPhotosFromGallery) {
            navigateToNextFlowScreen()
        } else {
            addFlowItem(Screens.FrontPhotoDocument.screenKey)

            if (repository.isShowGuideline) {
                // SINGLE documents get the passport guideline; every multi-side composition starts
                // at the front guideline.
                when (docState) {
                    DocumentState.SINGLE -> navigateTo(Screens.PassportGuideline)
                    DocumentState.FRONT_BACK -> navigateTo(Screens.FrontGuideline)
                    DocumentState.TOP_BOTTOM -> navigateTo(Screens.FrontGuideline)
                    DocumentState.BOOKLET -> navigateTo(Screens.FrontGuideline)
                }
            } else {
                navigateToNextFlowScreen()
            }
        }

    }

    /**
     * Inserts the item at indexNextScreen so it becomes the next screen; the contains check (by
     * equals) keeps repeated agree clicks from adding it twice.
     */
    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(flowItemKey, true)
        val flowList = getFlowRepository()
            .activeFlows as MutableList<ScreenFlowItem>
        if (!flowList.contains(flowItem)) flowList.add(getFlowRepository().indexNextScreen, flowItem)
        getFlowRepository().onUpdateFlows(flowList)
    }

    override fun selectedCountry(countryName: String) {
        val countries = repository.acceptableDocuments
        // A name that is not a key of acceptableDocuments throws IllegalStateException through
        // error().
        val country = countries[countryName]
            ?: error("Countries list should be populated with keys from acceptable country list")
        repository.onUpdateCountry(country)
        // The document is reset to an empty Document so a pick from the previous country does not
        // stay selected.
        repository.onUpdateDocument(Document())
        setupDocumentList()
    }


    override fun selectedDocument(documentName: String) {
        val selectedDocument = repository.getDocumentByName(documentName)
        repository.onUpdateDocument(selectedDocument)
        // The composition comes from both the current country and the document name, and it is
        // kept both locally for routing and in the repository.
        docState = DocumentConverter.getDocumentComposition(
            country = repository.country,
            documentName = selectedDocument.name
        )
        repository.setComposition(docState)
        changeAcceptButtonState()
    }

    override fun isRTL() = repository.isRTL


    /** SETUP DATA ON SCREEN **/
    private fun showData() {
        val countries = repository.acceptableDocuments
        // Without acceptable documents nothing is shown and the accept button is left as it was.
        if (countries.isEmpty()) return

        if (repository.country.country.isEmpty()) {
            // Device locale fallback: a default locale with country DE gives isO3Country "DEU",
            // lowercased to "deu", which is used only if acceptableDocuments has that key.
            val phoneCountry = Locale.getDefault().isO3Country.lowercase()
            countries[phoneCountry]?.let { repository.onUpdateCountry(it) }
        }

        // A document list can only be built once a country is set; otherwise only the accept
        // button is refreshed.
        if (setupCountries()) {
            setupDocumentList()
        } else {
            changeAcceptButtonState()
        }

    }

    private fun setupCountries(): Boolean {
        val anyCountrySelected = showSelectedCountry()
        // The dropdown items are raw country values ordered by their translated names; an entry
        // without a translation sorts first, because sortedBy places null keys before others.
        view.setCountriesDropDown(
            countryList = repository.acceptableDocuments.values
                .sortedBy {
                    Localization.translatedCountry(it.country)
                }.map { it.country }.toList())
        return anyCountrySelected
    }

    private fun showSelectedCountry(): Boolean {
        val selectedCountry = repository.country.country
        if (selectedCountry.isNotEmpty()) {
            // Falls back to the raw country value when no translation exists.
            view.showDropDownView(Localization.translatedCountry(selectedCountry) ?: selectedCountry)
            return true
        } else {
            view.showDropDownView(Localization.translation(TranslationKey.DOCUMENT_CHOICE_COUNTRYPLACEHOLDER))
        }
        return false
    }

    private fun setupDocumentList() {
        initDocumentList()
        view.showDocumentList(repository.documents, repository.document)
        changeAcceptButtonState()
    }

    private fun initDocumentList() {
        val documentList = ArrayList<Document>()
        // Document type keys that DocumentConverter maps to null are skipped, and the list is
        // rebuilt from scratch on every call.
        repository.country.documentTypes.forEach { key ->
            DocumentConverter.getDocumentField(key) ?.let { documentList.add(it) }
        }
        repository.documents = documentList
    }

    private fun changeAcceptButtonState() {
        // The button is active only when the chosen document's title has at least one
        // non-whitespace character.
        val isActive = !repository.document.title.isBlank()
        view.changeAcceptButtonState(isActive)
    }

}
