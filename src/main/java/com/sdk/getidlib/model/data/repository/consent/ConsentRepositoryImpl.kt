/*
 * Passes each consent call straight through to the shared ConsentState, keeping no state of its
 * own.
 */
package com.sdk.getidlib.model.data.repository.consent

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.cache.runtime.ConsentState

class ConsentRepositoryImpl(private val consentState: ConsentState) : ConsentRepository {

    override fun getCheckBoxConsentState(): Boolean = consentState.isConsentChecked

    override fun onUpdateCheckBoxConsentState(isChecked: Boolean) {
        consentState.isConsentChecked = isChecked
    }

    override fun isNeedToShowConsentOnForm(): Boolean = consentState.isNeedToShowConsentOnForm

    override fun setNeedToShowConsentOnForm(isNeed: Boolean) {
        consentState.isNeedToShowConsentOnForm = isNeed
    }
}

/**
 * Throws if the SDK's dependencies are not set up. Every repository made here wraps the same
 * ConsentState, so all of them see the same flags.
 */
fun createConsentRepository(): ConsentRepository =
    ConsentRepositoryImpl(GetIDSDK.di!!.storage.consentState)
