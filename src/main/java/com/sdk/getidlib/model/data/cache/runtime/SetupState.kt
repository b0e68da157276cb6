/*
 * Setup values for a session: API address and key, locales, device, configuration name, external
 * id, extensions and custom logo. clean sets each one back to its declared default.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.entity.configuration.Logo

class SetupState {
    /**
     * The API address and key start as empty strings rather than null, so readers need no null
     * checks.
     */
    var apiUrl: String = String.empty
    var apiKey: String = String.empty

    var locale: String? = null
    var selectedLocale: String? = null
    var deviceId: String? = null
    var configurationName: String? = null
    var externalId: String? = null
    var extensions: Map<String, String>? = null

    var customLogo: Logo? = null

    fun clean() {
        apiUrl = String.empty
        apiKey = String.empty
        locale = null
        selectedLocale = null
        deviceId = null
        configurationName = null
        externalId = null
        extensions = null
        customLogo = null
    }
}
