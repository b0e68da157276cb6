/*
 * Backs SetupRepository with two runtime stores. SetupState holds the API key, base URL, locales,
 * device id, configuration name, external id, extensions and custom logo, while ThankYouState
 * holds the thank-you screen flag. The getters read the stores on every access, so a value set
 * through one instance is seen by any other instance built on the same stores. The network calls
 * go straight to NetworkComponent's services: the token through the JWT service, everything else
 * through the app service, whose calls carry the JWT.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.cache.runtime.SetupState
import com.sdk.getidlib.model.data.cache.runtime.ThankYouState
import com.sdk.getidlib.model.entity.auth.JwtResponse
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.Logo
import com.sdk.getidlib.model.entity.locales.LocalesResponse
import com.sdk.getidlib.model.entity.translations.TranslationsResponse
import java.util.Locale
import retrofit2.Response

class SetupRepositoryImpl(
    private val setupState: SetupState,
    private val thankYouState: ThankYouState,
    private val networkComponent: NetworkComponent
) : SetupRepository {

    /**
     * Each getter reads the store on every access, so it always reflects the latest write.
     */
    override val apiUrl: String get() = setupState.apiUrl
    override val locale: String? get() = setupState.locale
    override val selectedLocale: String? get() = setupState.selectedLocale
    override val deviceId: String? get() = setupState.deviceId
    override val configurationName: String? get() = setupState.configurationName
    override val externalId: String? get() = setupState.externalId
    override val extensions: Map<String, String>? get() = setupState.extensions
    override val customLogo: Logo? get() = setupState.customLogo
    override val isThankYouScreen: Boolean get() = thankYouState.isThankYouScreen

    /**
     * The token comes from the separate JWT service, which authenticates with the API key rather
     * than a JWT.
     */
    override suspend fun getJwt(customerId: String?): Response<JwtResponse> =
        networkComponent.appJwtService().getJwt(customerId)

    override suspend fun getConfiguration(flowName: String?): Response<ConfigurationResponse> =
        networkComponent.appService().getConfiguration(flowName)

    override suspend fun getLocales(): Response<LocalesResponse> =
        networkComponent.appService().getLocales()

    override suspend fun getTranslations(locale: String, dictionary: String?): Response<TranslationsResponse> =
        networkComponent.appService().getTranslations(locale, dictionary)

    override fun setApiKey(apiKey: String) {
        setupState.apiKey = apiKey
    }

    override fun setBaseUrl(url: String) {
        setupState.apiUrl = url
    }

    override fun addConfigurationName(name: String) {
        setupState.configurationName = name
    }

    // The SDK sends its own app version, so the host's version is not kept
    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        // The locale is kept as a BCP 47 language tag; for example, Locale("de", "AT") becomes
        // "de-AT". A null locale clears the stored value.
        setupState.locale = locale?.toLanguageTag()
        setupState.deviceId = deviceId
    }

    override fun addExtensions(extensions: Map<String, String>) {
        setupState.extensions = extensions
    }

    override fun setExternalId(externalId: String) {
        setupState.externalId = externalId
    }

    override fun setSelectedLocale(locale: String) {
        setupState.selectedLocale = locale
    }

    override fun setCustomLogo(logo: Logo) {
        setupState.customLogo = logo
    }

    override fun setThankYouScreen(value: Boolean) {
        thankYouState.isThankYouScreen = value
    }
}

/**
 * Needs GetIDSDK.di to be initialised, or the !! throws a NullPointerException.
 */
fun createSetupRepository(): SetupRepository = GetIDSDK.di!!.let {
    SetupRepositoryImpl(it.storage.setupState, it.storage.thankYouState, it.network)
}
