/*
 * Four callbacks through which a flow reports its start, failure, cancellation and completion to
 * the host.
 */
package com.sdk.getidlib.config

import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * Events of a verification flow, told to the host app.
 */
interface GetIDListener {
    fun start()

    fun fail(error: GetIDError)

    fun cancel()

    fun completion()
}
