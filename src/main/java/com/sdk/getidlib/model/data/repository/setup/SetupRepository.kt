/*
 * Declares the setup values the SDK holds between calls: the API URL, locales, device id,
 * configuration name, external id, extensions, custom logo and thank-you flag. It also declares
 * the calls that fetch the JWT, the configuration, the locales and the translations. The setters
 * write the values that the getters read back later.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.model.entity.auth.JwtResponse
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.Logo
import com.sdk.getidlib.model.entity.locales.LocalesResponse
import com.sdk.getidlib.model.entity.translations.TranslationsResponse
import java.util.Locale
import retrofit2.Response

interface SetupRepository {
    val apiUrl: String
    val locale: String?
    val selectedLocale: String?
    val deviceId: String?
    val configurationName: String?
    val externalId: String?
    val extensions: Map<String, String>?
    val customLogo: Logo?
    val isThankYouScreen: Boolean

    /**
     * A null customerId is allowed, and the token request then names no customer.
     */
    suspend fun getJwt(customerId: String?): Response<JwtResponse>

    suspend fun getConfiguration(flowName: String?): Response<ConfigurationResponse>

    suspend fun getLocales(): Response<LocalesResponse>

    suspend fun getTranslations(locale: String, dictionary: String?): Response<TranslationsResponse>

    fun setApiKey(apiKey: String)

    fun setBaseUrl(url: String)

    fun addConfigurationName(name: String)

    fun addMetadata(version: String?, locale: Locale?, deviceId: String?)

    fun addExtensions(extensions: Map<String, String>)

    fun setExternalId(externalId: String)

    fun setSelectedLocale(locale: String)

    fun setCustomLogo(logo: Logo)

    fun setThankYouScreen(value: Boolean)
}
