/*
 * Hides the toolbar on start and sends the application at once, showing progress while the request
 * runs. A missing or failed response shows the error view, where Try again repeats the same send
 * and Cancel reports the cancellation and ends the flow. A success either moves to the next flow
 * screen or, with no thank-you screen configured, reports completion and ends the flow.
 */
package com.sdk.getidlib.presentation.features.loading

import android.util.Log
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.loading.createLoadingRepository
import com.sdk.getidlib.model.data.repository.setup.createSetupRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import kotlinx.coroutines.launch

/**
 * Sends the collected application, then goes on to the thank-you screen; without one the flow is
 * complete here.
 */
class LoadingPresenter : BasePresenterImpl<LoadingContract.View>(), LoadingContract.Presenter {

    private val loadingRepository = createLoadingRepository()
    private val setupRepository = createSetupRepository()

    override var flowScreen: String? = Screens.Loading.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, which sets the toolbar to BACK, so HIDE is the mode that
        // stays.
        view.changeToolbarMode(ActionBarMode.HIDE)
        send()
    }

    override fun onClickTryAgain() {
        send()
    }

    override fun onClickCancel() {
        // The cancel event is reported before finishFlow, which closes the SDK and leaves the
        // flow.
        eventsRepository.verificationFlowCancel()
        finishFlow()
    }

    private fun send() {
        view.showProgressView()
        scope.launch {
            // Any exception is logged and turned into null, so a request that throws ends in the
            // same error view as a missing response.
            val response = try {
                loadingRepository.sendEnvelopedApp()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                null
            }
            when {
                response == null -> view.showErrorView()
                // A response that is not successful is logged by the base handler first, and then
                // the same error view is shown.
                !response.isSuccessful -> {
                    handleGeneralResponseError(response)
                    view.showErrorView()
                }
                // The base would insert another loading screen before the last step
                setupRepository.isThankYouScreen -> router.navigateToNextFlowScreen()
                else -> {
                    // Completion is reported before finishFlow closes the SDK.
                    eventsRepository.verificationFlowComplete()
                    finishFlow()
                }
            }
        }
    }

    companion object {
        private const val TAG = "LoadingPresenter"
    }
}
