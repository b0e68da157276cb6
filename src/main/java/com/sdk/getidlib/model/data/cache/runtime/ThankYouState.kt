/*
 * Session flag read at the end of the flow; clean clears it.
 */
package com.sdk.getidlib.model.data.cache.runtime

class ThankYouState {
    // The flow ends on a thank-you screen
    var isThankYouScreen = false

    fun clean() {
        isThankYouScreen = false
    }
}
