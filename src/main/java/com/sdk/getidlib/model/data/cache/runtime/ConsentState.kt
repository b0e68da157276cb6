/*
 * Consent flags for the session; clean sets both to false.
 */
package com.sdk.getidlib.model.data.cache.runtime

class ConsentState {
    var isConsentChecked = false
    var isNeedToShowConsentOnForm = false

    fun clean() {
        isConsentChecked = false
        isNeedToShowConsentOnForm = false
    }
}
