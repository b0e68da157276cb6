/*
 * Base presenter for all screens. It holds the attached view, the flow, setup and events
 * repositories and the flow router, and gives subclasses navigation, a main-thread coroutine scope
 * and request handling. setView must be called before onStart or any other view access, because
 * view reads a lateinit field. Moving forward goes through navigateToNextFlowScreen, which puts
 * the loading screen before the last step, and finishFlow closes the SDK before leaving the flow.
 */
package com.sdk.getidlib.presentation.global

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.navigation.FlowRouter
import com.sdk.getidlib.app.navigation.createFlowRepository
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.events.createEventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.setup.createSetupRepository
import com.sdk.getidlib.ui.common.ActionBarMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import ru.terrakok.cicerone.android.support.SupportAppScreen

abstract class BasePresenterImpl<V : BaseContract.View> : BaseContract.Presenter<V> {

    private lateinit var attachedView: V
    val view: V get() = attachedView

    val eventsRepository: EventsRepository = createEventsRepository()
    private val flowRepository: FlowRepository = createFlowRepository()
    private val setupRepository: SetupRepository = createSetupRepository()
    /**
     * GetIDSDK.di must be set when a presenter is created; otherwise the !! throws.
     */
    internal val router: FlowRouter = GetIDSDK.di!!.navigation.router()

    /**
     * Requests of a screen run here, on the main thread; Retrofit moves the network work off it.
     */
    protected val scope = CoroutineScope(Dispatchers.Main)

    override fun setView(view: V) {
        attachedView = view
    }

    fun getFlowRepository(): FlowRepository = flowRepository

    /**
     * Records this screen as the current one and gives the view its toolbar and logo; subclasses
     * that change the toolbar do so after super.
     */
    override fun onStart() {
        updateCurrentFlowScreen()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(String.empty)
        view.setLogo(setupRepository.customLogo)
    }

    open fun onStop() {}

    // The server hears that the person left the screen, if it has an event name
    override fun onClickAgree() {
        eventScreenName?.let { eventsRepository.sendStatusLeavedScreen(it) { showDialogEaAlreadyExists() } }
        // Navigation does not wait for the event request; the lambda given to
        // sendStatusLeavedScreen shows the already-exists dialog when the repository calls it.
        navigateToNextFlowScreen()
    }

    override fun onClickTermsOfUse() {
        // The URL is apiUrl with the path appended directly, so the base URL needs its trailing
        // slash; nothing opens when the view is not a Fragment.
        openLink("terms-of-use")
    }

    override fun onClickPrivacyPolicy() {
        openLink("privacy-policy")
    }

    // The pages are served beside the API, at <base URL><path>
    private fun openLink(path: String) {
        (view as? Fragment)?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(setupRepository.apiUrl + path)))
    }

    /**
     * Goes straight to the given screen, without the flow list and without the loading step.
     */
    fun navigateTo(screen: SupportAppScreen) {
        router.navigateTo(screen)
    }

    /**
     * When the next step is the last one (the thank-you screen, or none), the application is sent
     * first: the loading screen goes in between.
     */
    fun navigateToNextFlowScreen() {
        // For example, if the step after the selfie is the last one, the loading screen opens
        // instead. It sends the application and then moves on to the thank-you screen or ends the
        // flow.
        if (router.agreeButtonState == FlowScreenPositionState.NEXT_LAST)
            router.navigateToLoadingScreen()
        else
            router.navigateToNextFlowScreen()
    }

    /**
     * A screen reached outside the flow list (e.g. a guideline opened directly) is not recorded, so
     * the next step stays the one after the last screen of the list.
     */
    fun updateCurrentFlowScreen() {
        // A presenter without a flowScreen never records itself.
        val screen = flowScreen ?: return
        if (flowRepository.activeFlows.any { it.name == screen })
            flowRepository.setCurrentScreen(screen, formTitleScreen)
    }

    // One step back
    fun back() {
        router.exit()
    }

    // Leaves the flow
    fun exit() {
        router.finishChain()
    }

    // Ends the flow after the host has heard how it ended, so leaving the activity reports nothing more
    fun finishFlow() {
        GetIDSDK.close()
        exit()
    }

    fun showDialogEaAlreadyExists() {
        // Shown through the callback that onClickAgree gives to the leave-screen event.
        view.showErrorDialog(
            Localization.translation(TranslationKey.ERRORS_VERIFYDATA_TITLE),
            Localization.translation(TranslationKey.ERRORS_VERIFYDATA_DESCRIPTION)
        )
    }

    /**
     * Returns the body of a successful response; any other response goes to
     * handleGeneralResponseError and gives null. Exceptions reach the caller.
     */
    suspend fun <T> handleRequest(block: suspend () -> Response<T>): T? {
        val response = block()
        // A successful response with no body also gives null, so callers cannot tell it apart from
        // a failure.
        if (response.isSuccessful) return response.body()
        handleGeneralResponseError(response)
        return null
    }

    /**
     * Only logs the code and the message; LoadingPresenter calls it directly and then shows its
     * own error view.
     */
    open fun <A> handleGeneralResponseError(response: Response<A>) {
        Log.e(this::class.java.simpleName, "Request failed: ${response.code()} ${response.message()}")
    }
}
