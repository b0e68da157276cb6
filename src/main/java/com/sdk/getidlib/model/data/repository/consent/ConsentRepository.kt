/*
 * Reads and writes the consent checkbox and whether the form shows consent.
 */
package com.sdk.getidlib.model.data.repository.consent

interface ConsentRepository {
    fun getCheckBoxConsentState(): Boolean

    fun onUpdateCheckBoxConsentState(isChecked: Boolean)

    fun isNeedToShowConsentOnForm(): Boolean

    fun setNeedToShowConsentOnForm(isNeed: Boolean)
}
