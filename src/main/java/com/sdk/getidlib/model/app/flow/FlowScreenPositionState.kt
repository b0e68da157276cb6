/*
 * Positions the flow can be in, from empty to its last screen.
 */
package com.sdk.getidlib.model.app.flow

enum class FlowScreenPositionState {
    EMPTY_FLOW,
    NOT_INITIALIZED,
    NEXT_IS_NOT_LAST,
    NEXT_LAST,
    CURRENT_LAST
}
