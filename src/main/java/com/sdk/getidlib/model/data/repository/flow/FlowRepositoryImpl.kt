/*
 * Keeps the screen list and the current screen in FlowState. A screen is identified by its name
 * together with its form title. activeFlows is read from a separate field of FlowState and is not
 * the list that indexNextScreen searches.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.runtime.FlowState

class FlowRepositoryImpl(private val flowState: FlowState) : FlowRepository {

    override val activeFlows: List<ScreenFlowItem>
        get() = flowState.activeFlows

    override val isInitFlow: Boolean
        get() = flowState.currentFlowScreenName == null

    /**
     * A form screen is told apart from other form screens by its title.
     */
    override val indexNextScreen: Int
        get() {
            // For example, with flows [welcome, form "A", form "B", thanks] and the current screen
            // form "B", index is 2 and the result is 3.
            val index = flowState.flows.indexOfFirst {
                it.name == flowState.currentFlowScreenName && it.formTitle == flowState.currentFormTitle
            }
            // On the last screen the result equals the list size, so a caller must check it before
            // indexing.
            return if (index == -1) -1 else index + 1
        }

    override fun onUpdateFlows(flows: List<ScreenFlowItem>) {
        // The list is copied, so later inserts do not change the caller's list.
        flowState.flows = ArrayList(flows)
    }

    override fun onUpdateFlow(index: Int, screenFlowItem: ScreenFlowItem) {
        // Inserts at the index and shifts later screens back; an index past the size throws.
        flowState.flows.add(index, screenFlowItem)
    }

    override fun setCurrentScreen(name: String, formTitle: String?) {
        flowState.currentFlowScreenName = name
        flowState.currentFormTitle = formTitle
    }
}
