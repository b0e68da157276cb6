/*
 * Contract of the liveness check screen. The view shows the permission layout, the info dialog,
 * the command to perform, warnings and the final ok or error status. The presenter takes the
 * camera's JPEG frames, the dialog clicks and the result of the permission request.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.presentation.global.BaseContract

interface LivenessContract {

    /**
     * Except showLivenessInfoDialog, these may be called from the camera's frame threads.
     */
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun showLivenessInfoDialog()
        fun showLivenessCheckStatusOk()
        fun showLivenessCheckStatusError(text: String)
        fun showLivenessWarning(text: String)
        fun showLivenessWarningOtherAction(detected: String, task: String)
        fun showLivenessCommandGood()
        fun showLivenessCommandSmile()
        fun showLivenessCommandCloseEyes()
        fun showLivenessCommandTurnRight()
        fun showLivenessCommandTurnLeft()
        fun showLivenessCommandCloseAnyEyes()
        fun hideLivenessCommandDialog()
        fun hideLivenessWarning()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onClickToGoSettings()
        fun onClickStatusInfoDialog()
        /**
         * Called for every camera frame; the presenter drops frames while an earlier one is still
         * being sent.
         */
        fun sendFrame(jpeg: ByteArray)
        fun onClickStatusOkDialog()
        fun onClickStatusErrorDialog()
        fun onClickStatusWarningDialog()
        fun permissionDenied()
        fun startRecognize()
        fun isRTL(): Boolean
    }
}
