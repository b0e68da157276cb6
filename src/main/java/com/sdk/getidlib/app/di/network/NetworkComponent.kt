/*
 * Exposes the two services of the network layer, AppService and JwtService.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService

interface NetworkComponent {
    fun appService(): AppService

    fun appJwtService(): JwtService
}
