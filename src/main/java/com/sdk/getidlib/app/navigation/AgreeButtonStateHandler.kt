/*
 * Works out where the flow stands relative to its last screen, which sets the agree button's
 * state. The checks run in a fixed order. An empty flow comes first, then a flow that is still
 * initializing. Otherwise indexNextScreen is compared with the size of the active flow list, and
 * the method checks whether the closing screen is ThankYou.
 */
package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.flow.FlowRepository

internal class AgreeButtonStateHandler {

    private val flowRepository: FlowRepository by lazy {
        createFlowRepository()
    }

    fun getCurrentButtonState(): FlowScreenPositionState =
        if (flowRepository.activeFlows.isEmpty())
            FlowScreenPositionState.EMPTY_FLOW
        else
            checkFlowScreenPositionState()

    private fun checkFlowScreenPositionState(): FlowScreenPositionState =
        if (flowRepository.isInitFlow)
            FlowScreenPositionState.NOT_INITIALIZED
        else
            getScreenState()

    /**
     * Example with three active screens: index 1 gives NEXT_IS_NOT_LAST. Index 2 goes to
     * getPenultimateState. Index 3 goes to getFinishState, which inspects screen 2.
     */
    private fun getScreenState(): FlowScreenPositionState {
        val indexScreen = flowRepository.indexNextScreen

        return if (indexScreen < flowRepository.activeFlows.size) {
            if (indexScreen + 1 == flowRepository.activeFlows.size)
                getPenultimateState(indexScreen)
            else
                FlowScreenPositionState.NEXT_IS_NOT_LAST
        } else
            getFinishState(indexScreen)
    }

    private fun getPenultimateState(indexScreen: Int): FlowScreenPositionState =
        if (isThankYouScreen(indexScreen))
            FlowScreenPositionState.NEXT_LAST
        else
            FlowScreenPositionState.NEXT_IS_NOT_LAST

    private fun getFinishState(indexScreen: Int): FlowScreenPositionState =
        if (isThankYouScreen(indexScreen - 1))
            FlowScreenPositionState.CURRENT_LAST
        else
            FlowScreenPositionState.NEXT_LAST

    private fun isThankYouScreen(indexScreen: Int): Boolean =
        flowRepository.activeFlows[indexScreen].name == Screens.ThankYou.screenKey

}
