/*
 * Callback that hears the key of each screen the navigator builds.
 */
package com.sdk.getidlib.app.navigation

interface NavigatorListener {
    fun currentScreen(screenKey: String)
}
