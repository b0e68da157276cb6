/*
 * Builds navigation pieces: a flow repository over the running flow's state, a Cicerone with a new
 * FlowRouter, and a button state handler.
 */
package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepositoryImpl
import ru.terrakok.cicerone.Cicerone

/**
 * Requires a running flow: di is null before startVerificationFlow and after close, and the !!
 * then throws NullPointerException.
 */
fun createFlowRepository(): FlowRepository = FlowRepositoryImpl(GetIDSDK.di!!.storage.flowState)

internal fun createCicerone(): Cicerone<FlowRouter> = Cicerone.create(FlowRouter())

internal fun createAgreeButtonStateHandler() = AgreeButtonStateHandler()
