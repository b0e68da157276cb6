/*
 * Holds no values; default is one shared instance.
 */
package com.sdk.getidlib.internal

class FlowSettings {
    companion object {
        val default = FlowSettings()
    }
}
