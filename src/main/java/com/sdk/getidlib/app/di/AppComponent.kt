/*
 * Builds one flow's dependencies (storage, a network layer on top of it, and navigation) and keeps
 * the host's listener so flow events can reach it.
 */
package com.sdk.getidlib.app.di

import android.content.Context
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.network.NetworkModule
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.app.di.storage.StorageModule
import com.sdk.getidlib.app.navigation.CiceroneNavigation
import com.sdk.getidlib.config.GetIDListener

/**
 * The object graph of one verification flow.
 */
class AppComponent(context: Context, val listener: GetIDListener?) {
    val storage: StorageComponent = StorageModule(context)
    /**
     * Created after storage because NetworkModule is given the storage component.
     */
    val network: NetworkComponent = NetworkModule(storage)
    internal val navigation = CiceroneNavigation()
}
