/*
 * Holds the screen flows, current screen name and form title; clean resets all three.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

class FlowState {
    /**
     * Reads flows on each access, so it follows reassignment.
     */
    val activeFlows: List<ScreenFlowItem>
        get() = flows

    var flows: ArrayList<ScreenFlowItem> = arrayListOf()

    var currentFlowScreenName: String? = null
    var currentFormTitle: String? = null

    fun clean() {
        currentFlowScreenName = null
        currentFormTitle = null
        flows = arrayListOf()
    }
}
