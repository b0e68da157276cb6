/*
 * Drives the start of a verification session and the screen order that follows it. setData stores
 * the URL, credentials, flow name and locale before onStart runs. onStart then fetches a JWT if
 * none was given, followed by the configuration, the locales and the translations, in that order.
 * It turns the configuration's flow into screenFlowList and hands that list to flowRepository.
 * Every failure goes through fireCriticalError, which cancels startScope, reports the failure,
 * closes the SDK and finishes the activity. init must run first, because getLocales casts the
 * stored context to GetIdActivity.
 */
package com.sdk.getidlib.presentation.activity

import android.app.Activity
import android.content.Context
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.showLongToast
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.Flow
import com.sdk.getidlib.model.entity.configuration.Logo
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FormFieldCreator
import com.sdk.getidlib.utils.LocaleChooser
import java.util.IllformedLocaleException
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class GetIdPresenter(
    private val consentRepository: ConsentRepository,
    private val setupRepository: SetupRepository,
    private val flowRepository: FlowRepository,
    private val livenessRepository: LivenessRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val formRepository: FormRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val appPreferences: AppPreferences
) : BasePresenterImpl<GetIdContract.View>(), GetIdContract.Presenter {

    override var flowScreen: String? = null
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    /**
     * Set by init. getLocales casts it to GetIdActivity, so it must be that activity and must be
     * set before onStart.
     */
    lateinit var context: Context

    private var flowName: String? = null
    private var customerID: String? = null
    private var token: String? = null
    private var barMode: ActionBarMode? = null
    private var isContentUnderToolbar: Boolean = false

    /**
     * Starts as the device language tag, is replaced by setData's locales when given, then by the
     * best match in getLocales. getTranslations requests texts for the final value.
     */
    private var locale: String = Locale.getDefault().toLanguageTag()
    private var dictionary: String? = null

    /**
     * Filled in flow order by the add*Step methods. Consent and welcome are inserted at index 0
     * after the loop, welcome last, so flow [consent, welcome, selfie] gives [Welcome, Consent,
     * Selfie].
     */
    private var screenFlowList: ArrayList<ScreenFlowItem> = arrayListOf()

    /**
     * Once cancelled, this scope stays cancelled, and any later launch on it completes at once
     * with a cancellation. A failed request is reported by the start job's completion, not thrown.
     */
    private val startScope = CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })

    override fun onStart() {
        view.showLoading()
        // The completion handler below runs on success, failure and cancellation alike, so loading
        // is always hidden.
        startScope.launch {
            // A token passed to setData skips this request.
            if (token == null) {
                getJwt()
            }
            // Locales must come before translations, because getTranslations uses the locale that
            // getLocales picks. A throw here, such as a null dereference in a step parser, fails
            // the job and reaches the handler as a non-null cause.
            val configuration: Deferred<Unit> = async {
                val response = getConfiguration()
                getLocales()
                getTranslations()
                // Read once the texts are in, as the form fields take their titles from them
                parseConfigurationResponse(response)
            }
            configuration.await()
        }.invokeOnCompletion {
            view.hideLoading()
            // React only while the SDK is still set up
            if (GetIDSDK.di != null) {
                // A null cause means every step finished without exception or cancellation.
                if (it == null) {
                    navigateToNextFlowScreen()
                    eventsRepository.verificationFlowStart()
                } else {
                    fireCriticalError(null)
                }
            }
        }
    }

    // Leaving ends the flow, so the start job's end reports nothing more
    override fun onStop() {
        // Cancelling first stops any request still running before the SDK is closed.
        startScope.cancel()
        eventsRepository.verificationFlowCancel()
        GetIDSDK.close()
        super.onStop()
    }

    /**
     * After the base handling, the remaining start steps are stopped.
     */
    override fun <A> handleGeneralResponseError(response: Response<A>) {
        super.handleGeneralResponseError(response)
        startScope.cancel()
    }

    override fun init(context: Context) {
        // Runs before the context is stored and acts through view, so the view must already be
        // attached.
        checkRelaunchApp()
        this.context = context
    }

    override fun setData(
        token: String?, apiKey: String?, customerId: String?, url: String,
        flowName: String?, locales: String?, dictionary: String?,
    ) {
        // An empty url stops here, with an error and nothing stored.
        try {
            require(url.isNotEmpty()){
                "url parameter can't be null or empty"
            }
        } catch (e: IllegalArgumentException) {
            fireCriticalError(e.message)
            return
        }

        // Cleared on every call so a token from an earlier session cannot skip getJwt. A given
        // token is also persisted.
        this.token = null
        if (token != null) {
            this.token = token
            appPreferences.setJwt(token)
        }

        if (apiKey != null) setupRepository.setApiKey(apiKey)
        if (customerId != null) customerID = customerId
        val baseUrl = if (url.containTrailingSlash()) url else "$url/"
        setupRepository.setBaseUrl(baseUrl)
        if (flowName != null) {
            this.flowName = flowName
            setupRepository.addConfigurationName(flowName)
        }
        // Only a non-null value replaces the current locale.
        this.locale = locales ?: this.locale
        if (dictionary != null) this.dictionary = dictionary
    }

    override fun backPressed(countOfFragments: Int) {
        // With one fragment left, back leaves the flow. Otherwise it steps back one screen.
        if (countOfFragments == 1) exit() else back()
    }

    override fun setFirstActionBarMode() {
        changeMode()
    }

    /**
     * The mode is kept so that setFirstActionBarMode can apply it again later.
     */
    override fun changeToolbarMode(toolbarMode: ActionBarMode) {
        barMode = toolbarMode
        isContentUnderToolbar = true
        changeMode()
    }

    override fun onClickActionMenu() {
        view.onClickActionMenu()
    }

    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupRepository.addMetadata(version, locale, deviceId)
    }

    override fun setMetadataLabel(metadata: Label) {
        metadata.metadata?.let { setupRepository.addExtensions(it) }
    }

    override fun setExternalId(externalId: String?) {
        if (externalId != null) setupRepository.setExternalId(externalId)
    }

    /**
     * Each profile entry becomes a string field flagged as prefill. addFormStep later copies these
     * into matching form fields. data must be non-null here.
     */
    override fun setProfileData(profileData: ProfileData) {
        val profileDataList = arrayListOf<Fields>()

        profileData.data!!.forEach { (fieldType, content) ->
            profileDataList.add(Fields(fieldType = fieldType, type = "string", content = content, isPrefill = true))
        }

        formRepository.setProfileData(profileDataList)
    }

    override fun setAcceptableDocumentsByClient(acceptableDocuments: AcceptableDocuments) {
        // Nothing is stored when data is null. Keys are lowercased, so keys that differ only in
        // case collapse into one entry, and the last one processed wins.
        acceptableDocuments.data?.let { data ->
            val categories = HashMap<String, List<String>>()

            data.forEach { (key, value) ->
                val category = key.lowercase()
                val documentTypes = value.map { it.documentName }

                categories[category] = documentTypes
            }

            documentTypeRepository.setAcceptableDocumentsFromClient(categories)
        }
    }

    /**
     * Cancellation is rethrown so the start job ends as cancelled. Any other exception, a null
     * response or an empty token becomes a critical error. A good token is saved to
     * appPreferences, not to the token field.
     */
    private suspend fun getJwt() {
        val response = try {
            handleRequest { setupRepository.getJwt(customerID) }
        } catch (e: CancellationException) {
            // Leaving cancelled the start job: no failure to report
            throw e
        } catch (e: Exception) {
            fireCriticalError(e.message)
            return
        }
        if (response != null && !response.token.isNullOrEmpty()) {
            appPreferences.setJwt(response.token)
            return
        }
        fireCriticalError(null)
    }

    /**
     * Get configuration for Verification flow
     */
    internal suspend fun getConfiguration(): ConfigurationResponse? =
        handleRequest { setupRepository.getConfiguration(flowName) }

    private fun parseConfigurationResponse(response: ConfigurationResponse?) {
        val flowResponse = response?.flow

        // A missing response, flow or theme ends the session before any screen is built.
        if (response == null || flowResponse == null || response.styles?.theme == null) {
            fireCriticalError(null)
            return
        }

        // Keep every form step, and only the last occurrence of any other component.
        val flow = flowResponse.filterIndexed { index, flowItem ->
            val component = flowItem.component.uppercase()

            component == "form".uppercase() ||
                flowResponse.indexOfLast { it.component.uppercase() == component } <= index
        }

        var needShowWelcomeScreen = false
        var needShowConsentScreen = false

        for (step in flow) {
            when (step.component) {
                "welcome" -> needShowWelcomeScreen = true
                "consent" -> needShowConsentScreen = true
                "selfie" -> addSelfieStep(step)
                "liveness" -> addLivenessStep(step)
                "video" -> addVideoStep(step)
                "document" -> addDocumentStep(step)
                "form" -> addFormStep(step)
                "thanks" -> addThanksStep()
            }
        }

        if (needShowConsentScreen) addConsentStepToStart()
        // A configured consent is also asked for on the form
        consentRepository.setNeedToShowConsentOnForm(needShowConsentScreen)
        if (needShowWelcomeScreen) addWelcomeStepToStart()

        // These indexes refer to the filtered flow.
        val formIndex = flow.indexOfFirst { it.component == "form" }
        val docIndex = flow.indexOfFirst { it.component == "document" }

        // A form placed after the document step requires prefill
        if (formIndex != -1 && docIndex != -1 && formIndex > docIndex) {
            // Runs after addFormStep has set prefill from the step, so a form after a document
            // always ends up true.
            documentTypeRepository.setPrefillRequired(true)
        }

        flowRepository.onUpdateFlows(screenFlowList)
        // Non-null here, as the check at the top returns otherwise.
        ThemeInstance.theme = response.styles.theme

        ThemeInstance.theme.let {
            view.setBaseColors(
                primaryBackgroundColor = it.primaryBackgroundColor,
                primaryTextColor = it.primaryTextColor,
                secondaryBackgroundColor = it.accentColor
            )
        }
        // The settings logo is tried first. The web custom logo URL, wrapped with cicToken false,
        // is the fallback when the settings hold none.
        response.settings?.logo?.let {
            setupRepository.setCustomLogo(it)
        } ?:
        response.platformSpecific.web?.customLogo?.let {
            setupRepository.setCustomLogo(
                Logo(cicToken = false, url = it)
            )
        }
    }

    /**
     * Get application supported locales for Verification flow
     */
    internal suspend fun getLocales() {
        val response = handleRequest { setupRepository.getLocales() }
        // A null response ends the session with a critical error.
        if (response == null) {
            fireCriticalError(null)
            return
        }

        // Pick the best supported locale for the preferred one; English is used when the server sends no list.
        // Then set the layout direction and save the selected locale.
        val locales = response.locales?.mapNotNull { it.locale } ?: listOf("en")
        val currentLocale = locale
        locale = LocaleChooser.getBestMatch(currentLocale, locales)
        // The RTL check uses the language of the preferred locale before matching, so "ar" and
        // "ar-EG" both give true.
        val isRTL = checkIsRTL(currentLocale)
        val checkedLanguage = if (currentLocale.contains('_')) currentLocale.replace("_", "-") else currentLocale
        val properLocale = try {
            // If parsing throws, the layout falls back to an English locale.
            Locale.forLanguageTag(checkedLanguage)
        } catch (e: IllformedLocaleException) {
            Locale.Builder().setLanguage("en").build()
        }

        (context as GetIdActivity).setRTLDirection(properLocale, isRTL)
        documentTypeRepository.setIsRTL(isRTL)
        setupRepository.setSelectedLocale(locale)
    }

    /**
     * Get object with translations for given validation language
     */
    internal suspend fun getTranslations() {
        // Uses the locale matched by getLocales and the optional dictionary from setData.
        val response = handleRequest { setupRepository.getTranslations(locale, dictionary) }
        val translations = response?.translations
        if (translations == null) {
            fireCriticalError(null)
            return
        }

        val translationsData = mutableMapOf<String, String>()
        val countriesTranslationData = mutableMapOf<String, String>()
        // Country texts are split off by key. For example, "x_countries_DE" is stored under "de".
        // A key holding the marker elsewhere keeps its full text, lowercased.
        translations.forEach { (key, value) ->
            if (key.contains("x_countries_")) {
                val countryCode = key.removePrefix("x_countries_").lowercase()
                countriesTranslationData[countryCode] = value
            } else {
                translationsData[key] = value
            }
        }
        // Both maps are replaced whole, not merged.
        Localization.translations = translationsData
        Localization.countries = countriesTranslationData
    }

    /**
     * Shows the message if there is one, cancels the start job, reports the failure and closes the activity.
     * The flow ends here, so neither the start job's end nor leaving the activity reports anything more.
     */
    private fun fireCriticalError(message: String?, error: GetIDError = GetIDError.UNEXPECTED_ERROR) {
        // A message is shown as a toast and passed as the cancellation message. Without one, the
        // scope is cancelled plainly.
        if (message.isNullOrEmpty()) {
            startScope.cancel()
        } else {
            view.getViewContext().showLongToast(message)
            startScope.cancel(message)
        }
        // Defaults to UNEXPECTED_ERROR. addLivenessStep passes FAILED_TO_RECEIVE_CONFIGURATION
        // instead.
        eventsRepository.verificationFlowFail(error)
        GetIDSDK.close()
        (view.getViewContext() as Activity).finish()
    }

    private fun addDocumentStep(step: Flow) {
        documentTypeRepository.apply {
            saveAllowDocumentPhotosFromGallery(step.allowFromGallery)
            setShowGuideline(step.showGuide)
            setAllowSkippingValidation(step.allowSkippingValidation)
            setDefaultFrameShape(step.defaultFrameShape)
            step.requiredFields?.let { setRequiredFields(it) }
        }

        // Screens are added in the order choice, gallery pick, guideline, front photo. Only the
        // front photo is always added.
        if (step.showDocumentChoice) screenFlowList.add(ScreenFlowItem(Screens.ChooseDocumentType.screenKey))
        if (step.allowFromGallery) screenFlowList.add(ScreenFlowItem(Screens.PickDocumentImage.screenKey))
        if (step.showGuide) screenFlowList.add(ScreenFlowItem(Screens.FrontGuideline.screenKey))
        screenFlowList.add(ScreenFlowItem(Screens.FrontPhotoDocument.screenKey))

        // transfer of acceptable documents from the configuration request
        step.countriesDocumentTypes?.filter { !it.documentTypes.isNullOrEmpty() }?.let {
            // Countries with null or empty document types were dropped by the filter above. Keys
            // are lowercased, and on a duplicate country associate keeps the last one.
            val acceptableDocumentsFromServer = it.associate { acceptableDocument ->
                val country = acceptableDocument.country.lowercase()
                country to Country(
                    country = country,
                    documentTypes = acceptableDocument.documentTypes,
                    sideCompositions = acceptableDocument.sideCompositions
                )
            }
            documentTypeRepository.setAcceptableDocumentsFromServer(acceptableDocumentsFromServer)
        }
    }

    private fun addThanksStep() {
        // Both a flag and a screen record the thank-you step.
        setupRepository.setThankYouScreen(true)
        screenFlowList.add(ScreenFlowItem(Screens.ThankYou.screenKey))
    }

    private fun addConsentStepToStart() {
        screenFlowList.add(0, ScreenFlowItem(Screens.Consent.screenKey))
    }

    private fun addLivenessStep(step: Flow) {
        livenessRepository.apply {
            setLivenessServers(step.servers)
            // A step without a jwt fails the session as a configuration error.
            step.jwt?.let { jwt -> setJwt(jwt) } ?: fireCriticalError(null, GetIDError.FAILED_TO_RECEIVE_CONFIGURATION)
        }
        screenFlowList.add(ScreenFlowItem(Screens.LivenessCheck.screenKey))
    }

    private fun addVideoStep(step: Flow) {
        videoRecordingRepository.apply {
            // Both values must be present. A null here throws inside the start job, which the
            // completion handler turns into a critical error.
            setVideoDuration(step.maxVideoDuration!!)
            setPhrases(step.phrases!!)
        }
        screenFlowList.add(ScreenFlowItem(Screens.VideoRecording.screenKey))
        screenFlowList.add(ScreenFlowItem(Screens.VideoRecordingPreview.screenKey))
    }

    private fun addSelfieStep(step: Flow) {
        if (step.showGuide) screenFlowList.add(ScreenFlowItem(Screens.SelfieGuideline.screenKey))
        screenFlowList.add(ScreenFlowItem(Screens.Selfie.screenKey))
    }

    private fun addFormStep(step: Flow) {
        // This id keys the step's fields in formRepository, and the screen item carries it. The
        // step's place in the flow list makes it unique for each form step.
        val formScreenId = screenFlowList.size.toString()

        // The stored map is copied, this step's fields are added, and the whole map is written
        // back.
        val formFields = formRepository.getFormFields().toMutableMap()
        val formFieldsList = FormFieldCreator.createFormFieldsList(step.fields)

        documentTypeRepository.setPrefillRequired(step.prefill)
        val unusedPrefillData = arrayListOf<Fields>()
        // Each profile entry fills the first field of the same fieldType. Unmatched entries are
        // kept for later form steps, so with profile [email, phone] and a form holding only email,
        // phone waits for the next form.
        formRepository.getProfileData()?.let { profileData ->
            profileData.forEach { prefillData ->
                formFieldsList.find { it.fieldType == prefillData.fieldType }?.let { formField ->
                    formField.value = prefillData.content ?: String.empty
                } ?: unusedPrefillData.add(prefillData)
            }
        }
        formRepository.setProfileData(unusedPrefillData)
        formFields[formScreenId] = formFieldsList
        formRepository.addFormFields(formFields)
        screenFlowList.add(
            ScreenFlowItem(
                name = Screens.Form.screenKey,
                formTitle = formScreenId,
            )
        )
    }

    private fun addWelcomeStepToStart() {
        screenFlowList.add(0, ScreenFlowItem(Screens.Welcome.screenKey))
    }

    private fun String.containTrailingSlash(): Boolean {
        // Throws IllegalArgumentException on an empty string.
        require(length > 0)
        return last() == '/'
    }

    private fun checkIsRTL(locale: String): Boolean {
        val rightToLeftLanguage = listOf("ar", "fa", "ha", "he", "ks", "ku", "ps", "ur", "yi")
        // Only the language part counts: "he_IL" gives "he", which is true, and "en-US" gives
        // "en", which is false.
        return rightToLeftLanguage.contains(locale.split('-', '_').first())
    }

    private fun checkRelaunchApp() {
        // When flowRepository reports no initialised flow, the fragment stack is cleared and the
        // SDK is closed.
        if (!flowRepository.isInitFlow) {
            view.clearFragmentManager()
            GetIDSDK.close()
        }
    }

    private fun changeMode() {
        // With no stored mode, nothing changes on the toolbar.
        when (barMode) {
            ActionBarMode.PLUS -> view.plusToolbarMode()
            ActionBarMode.BACK -> view.backToolbarMode()
            ActionBarMode.HIDE -> view.hideToolbarMode()
            ActionBarMode.DONE -> view.doneToolbarMode()
            ActionBarMode.GONE -> view.goneToolbarMode()
            null -> Unit
        }
    }
}
