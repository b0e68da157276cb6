/*
 * Keeps the consent checkbox state in the consent repository and mirrors it into the view. onStart
 * shows the stored state, and each toggle flips the state, stores it and then shows it. Because
 * the state is stored, a screen started again later begins from the same state.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.consent.createConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl

class ConsentPresenter : BasePresenterImpl<ConsentContract.View>(), ConsentContract.Presenter {

    private val consentRepository = createConsentRepository()
    private val documentTypeRepository = createDocumentTypeRepository()

    override var flowScreen: String? = Screens.Consent.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    override fun onStart() {
        super.onStart()
        showConsentState(consentRepository.getCheckBoxConsentState())
    }

    /**
     * Agree is enabled exactly while consent is ticked.
     */
    override fun changeConsentState() {
        // Reads the stored state rather than a local field, so a toggle always flips what was last
        // saved; for example, a stored false becomes true.
        val isChecked = !consentRepository.getCheckBoxConsentState()
        consentRepository.onUpdateCheckBoxConsentState(isChecked)
        showConsentState(isChecked)
    }

    override fun isRTL(): Boolean = documentTypeRepository.isRTL

    private fun showConsentState(isChecked: Boolean) {
        view.changeConsentStateIcon(isChecked)
        view.changeAcceptButtonState(isChecked)
    }
}
