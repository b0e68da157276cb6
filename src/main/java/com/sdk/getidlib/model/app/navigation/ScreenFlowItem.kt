package com.sdk.getidlib.model.app.navigation

/**
 * One step of the flow: the screen key, whether it shows a progress bar, and for a form step the
 * title under which its fields are stored.
 */
data class ScreenFlowItem(val name: String, val progressBar: Boolean = false, val formTitle: String? = null)
