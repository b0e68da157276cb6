/*
 * Holds no values; default is one shared instance.
 */
package com.sdk.getidlib.internal

class FlowStyles {
    companion object {
        val default = FlowStyles()
    }
}
