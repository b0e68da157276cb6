/*
 * Wraps one lazily created Cicerone whose router is a FlowRouter, and hands out its navigator
 * holder and router.
 */
package com.sdk.getidlib.app.navigation

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder

internal class CiceroneNavigation {

    fun navigatorHolder(): NavigatorHolder = cicerone.navigatorHolder

    fun router(): FlowRouter = cicerone.router

    private val cicerone: Cicerone<FlowRouter> by lazy {
        createCicerone()
    }

}
