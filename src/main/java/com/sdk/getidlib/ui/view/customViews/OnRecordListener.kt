package com.sdk.getidlib.ui.view.customViews

/**
 * Events of a [CaptureButton] recording.
 */
interface OnRecordListener {
    fun onRecordStart()
    fun onRecord()
    fun onRecordCancel()

    /**
     * The maximum recording time has passed.
     */
    fun onRecordFinish()
}
