/*
 * Tracks the flow's list of screens and which screen is current. From these it derives whether the
 * flow has started and where the next screen is.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

interface FlowRepository {
    val activeFlows: List<ScreenFlowItem>

    // True while no screen of the flow has been shown yet
    val isInitFlow: Boolean

    // Index after the current screen; -1 when the current screen is not in the flow
    val indexNextScreen: Int

    /**
     * Replaces the whole list of screens.
     */
    fun onUpdateFlows(flows: List<ScreenFlowItem>)

    fun onUpdateFlow(index: Int, screenFlowItem: ScreenFlowItem)

    fun setCurrentScreen(name: String, formTitle: String?)
}
