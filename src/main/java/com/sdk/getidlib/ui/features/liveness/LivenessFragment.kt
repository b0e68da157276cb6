/*
 * Runs a front-camera liveness check screen. onStart checks the camera permission and either
 * configures the camera or adds a permission-request fragment, whose callbacks come back through
 * permissionGranted or permissionDenied. After the user accepts the info dialog, camera frames are
 * throttled, re-encoded as JPEG and passed to the presenter. The presenter then calls back through
 * the view contract to show one overlay at a time: a task command, a success flash, a status or
 * warning dialog, or the no-camera layout. Every overlay lives in the one view binding, and each
 * show method hides the overlays that would clash before showing its own.
 */
package com.sdk.getidlib.ui.features.liveness

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.YuvImage
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.databinding.FragmentLivenessBinding
import com.sdk.getidlib.helpers.BitmapUtil
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.ByteArrayOutputStream

/**
 * Acts both as the presenter's view and as the listener of the permission fragment it adds, so
 * permission results and presenter commands both land here.
 */
class LivenessFragment : BaseFragment<FragmentLivenessBinding, LivenessContract.Presenter>(),
    LivenessContract.View,
    PermissionRequestFragment.Listener {

    /**
     * The presenter is created on first access; setup attaches this view to it before calling its
     * onStart, so any call the presenter makes back already has a view.
     */
    override val presenter: LivenessContract.Presenter by lazy { LivenessPresenter() }
    override val bindingInflater: (inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) -> FragmentLivenessBinding =
        FragmentLivenessBinding::inflate

    /**
     * onStart runs each time the fragment becomes visible again, so the permission is checked
     * again, for example after returning from the system settings screen, and initCamera can run
     * more than once.
     */
    override fun onStart() {
        super.onStart()
        checkPermissionBeforeStartCamera()
    }

    /**
     * Order matters: the view is set before presenter.onStart, and setDesign runs after it, so
     * theme colours are applied to whatever the presenter has already shown.
     */
    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    /**
     * With true, the layout is shown with localized texts and theme colours, and the settings
     * button is wired to the presenter. These colours override the 90-transparency text colour and
     * the tinted background set in setDesign. With false, the layout is removed and its click
     * listener is cleared.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        with(binding.cameraPermission) {
            if (visibility) {
                root.show()
                tvPermision.text = Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA)
                tvPermissionDescription.text = Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE)
                tvGoToSettings.text = Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)
                tvPermision.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
                tvPermissionDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
                tvGoToSettings.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
                tvGoToSettings.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))
                root.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))

                tvGoToSettings.setOnClickListener {
                    presenter.onClickToGoSettings()
                }
            } else {
                root.gone()
                tvGoToSettings.setOnClickListener(null)
            }
        }
    }

    /**
     * Opens the system app-details screen for this app, built from a "package:" URI of the host
     * activity's package name.
     */
    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
        startActivity(intent)
    }

    /**
     * Returns without showing anything while a status dialog or the success flash is visible, so
     * the info dialog never stacks on top of them.
     */
    override fun showLivenessInfoDialog() {
        with(binding) {
            // do not open new dialog if others opened
            if (livenessCheckStatus.root.isVisible || livenessCommand.root.isVisible) {
                return
            }
            livenessInfo.root.show()


            with(livenessInfo) {

                // Accepting hides the dialog, tells the presenter, and only then starts frame
                // capture, so no frame is sent before the user has read the instructions.
                ivInfoDialogAccept.setOnClickListener {
                    root.gone()
                    presenter.onClickStatusInfoDialog()


                    // Each tap on the accept button replaces the frame processor with a new one with
                    // its own timestamp, so a frame is sent once. Starting at 0 means the first frame
                    // always passes the 75 ms check.
                    var lastFrameTime: Long = 0L
                    // Removes processors left by an earlier tap; without this, every tap would add
                    // another processor and the same frame would be sent several times.
                    camera.clearFrameProcessors()
                    camera.addFrameProcessor { frame ->
                        // Frames are processed on several threads, so the check and the new
                        // timestamp are taken together.
                        synchronized(camera) {
                            // skip frames that arrive less than 75 ms after the last processed one
                            if (frame.time - lastFrameTime < 75L) {
                                return@addFrameProcessor
                            }

                            lastFrameTime = frame.time
                        }

                        // Treats the frame bytes as NV21 and encodes the whole frame to JPEG at
                        // quality 100, because BitmapFactory can decode JPEG but not raw YUV. A
                        // 640x480 frame, for example, is cropped with Rect(0, 0, 640, 480), which
                        // is the full image.
                        val size = frame.size
                        val data = frame.getData<ByteArray>()

                        val yuvImage = YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                        val out = ByteArrayOutputStream()
                        yuvImage.compressToJpeg(Rect(0, 0, size.width, size.height), 100, out)
                        val imageBytes = out.toByteArray()
                        var image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

                        // scale that not too heavy image
                        image = BitmapUtil.scale(image)

                        // rotate that not inverted image
                        image = BitmapUtil.rotate(
                            image,
                            270f
                        )


                        // mirror that have side image without getting mirror image
                        image = BitmapUtil.mirrorImage(image)

                        // The processed bitmap is encoded again at quality 75, and those bytes are
                        // what the presenter receives.
                        val outFinal = ByteArrayOutputStream()
                        image.compress(Bitmap.CompressFormat.JPEG, 75, outFinal)
                        val finalImageBytes = outFinal.toByteArray()

                        // Runs on a frame-processing thread, not the main thread; the presenter's
                        // view callbacks go through the runOnUiThread wrappers below.
                        presenter.sendFrame(finalImageBytes)
                    }


                }
            }
        }
    }

    /**
     * Success dialog: a done icon tinted with the theme success colour, and a finish button that
     * reports back through onClickStatusOkDialog.
     */
    override fun showLivenessCheckStatusOk() {
        showLivenessStatusDialog(
            image = R.drawable.ic_done_empty,
            imageColor = ColorUtils.parse(ThemeInstance.theme.successColor),
            title = Localization.translation(TranslationKey.GLOBAL_SHARED_WELLDONE),
            description = Localization.translation(TranslationKey.LIVENESS_SESSION_SUCCESS),
            buttonTitle = Localization.translation(TranslationKey.GLOBAL_SHARED_FINISH),
            onClick = { presenter.onClickStatusOkDialog() }
        )
    }

    /**
     * Error dialog: shows the text the presenter passes in unchanged, with a cross icon tinted
     * with the theme error colour.
     */
    override fun showLivenessCheckStatusError(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_cross,
            imageColor = ColorUtils.parse(ThemeInstance.theme.errorColor),
            title = Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR),
            description = text,
            buttonTitle = Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT),
            onClick = { presenter.onClickStatusErrorDialog() }
        )
    }

    /**
     * Warning dialog: uses the warning colour and icon and reports its button through
     * onClickStatusWarningDialog.
     */
    override fun showLivenessWarning(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_warning,
            imageColor = ColorUtils.parse(ThemeInstance.theme.warningColor),
            title = Localization.translation(TranslationKey.GLOBAL_SESSION_WARNING),
            description = text,
            buttonTitle = Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT),
            onClick = { presenter.onClickStatusWarningDialog() }
        )
    }

    /**
     * Builds a three-line warning from the localized prefixes. For detected "smile" and task
     * "turnLeft", the text is the follow-instructions line, then a newline and a space, the
     * detected-task label, a space and the localized smile name, then a newline and a space, the
     * expected-task label, a space and the localized turn-left name.
     */
    override fun showLivenessWarningOtherAction(detected: String, task: String) {
        val fullDescriptionText =
            Localization.translation(TranslationKey.LIVENESS_ERRORS_FOLLOWINSTRUCTIONS) + "\n " +
                    Localization.translation(TranslationKey.LIVENESS_SESSION_DETECTEDTASK) + " " +
                    getCorrectError(detected) + "\n " +
                    Localization.translation(TranslationKey.LIVENESS_SESSION_EXPECTEDTASK) + " " +
                    getCorrectError(task)

        showLivenessWarning(fullDescriptionText)
    }

    /**
     * Maps the nine known action identifiers to localized action names. Matching is exact and
     * case-sensitive, and any other string, such as "Smile" or "blink", is returned as it is.
     */
    private fun getCorrectError(task: String): String {
        return when (task) {
            "tiltLeft" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_TILTLEFTACTIONNAME)
            "closeEyes" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_CLOSEEYESACTIONNAME)

            "tiltRight" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_TILTRIGHTACTIONNAME)
            "closeAnyEye" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_CLOSEANYEYEACTIONNAME)

            "turnRight" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_TURNRIGHTACTIONNAME)
            "smile" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_SMILEACTIONNAME)

            "turnLeft" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_TURNLEFTACTIONNAME)
            "leanForward" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_LEANFORWARDACTIONNAME)

            "leanBack" -> Localization.translation(TranslationKey.LIVENESS_ACTIONS_LEANBACKACTIONNAME)
            else -> task
        }
    }

    /**
     * Shared builder for the ok, error and warning dialogs. It posts to the UI thread so the
     * presenter can call it from any thread, and it hides the info dialog first.
     */
    private fun showLivenessStatusDialog(
        @DrawableRes image: Int,
        @ColorInt imageColor: Int,
        title: String,
        description: String,
        buttonTitle: String,
        onClick: () -> Unit
    ) {
        requireActivity().runOnUiThread {
            with(binding) {
                livenessInfo.root.gone()
                with(livenessCheckStatus) {
                    root.show()

                    ivStatus.setImageResource(image)
                    // Tints only the icon's background shape, with SRC_IN; if the image view has
                    // no background, this step is skipped.
                    ivStatus.background?.colorFilter = PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_IN)

                    tvTitle.text = title
                    tvDescription.text = description
                    tvStatusDialogAccept.text = buttonTitle

                    tvDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
                    tvTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
                    tvStatusDialogAccept.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
                    livenessCheckStatusDialogConstraint.background?.colorFilter =
                        PorterDuffColorFilter(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor), PorterDuff.Mode.SRC_IN)

                    // Each call replaces the previous listener, so the button runs only the
                    // callback of the dialog shown last. The dialog is removed before the callback
                    // runs, so the callback may show a new dialog.
                    ivStatusDialogAccept.setOnClickListener {
                        root.gone()
                        onClick.invoke()
                    }

                }
            }
        }
    }

    /**
     * Shows a short success flash in place of the task overlay and info dialog. Its text is picked
     * at random from the two localized phrases on each call.
     */
    override fun showLivenessCommandGood() {
        requireActivity().runOnUiThread {
            val goodComments = arrayOf(
                Localization.translation(TranslationKey.GLOBAL_SHARED_WELLDONE),
                Localization.translation(TranslationKey.LIVENESS_SESSION_TASKCOMPLETE)
            )

            with(binding) {
                livenessInfo.root.gone()
                livenessTask.root.gone()
                livenessCommand.root.show()

                with(livenessCommand) {
                    tvCommand.text = goodComments.random()
                    tvCommand.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
                    ivCommand.background?.colorFilter =
                        PorterDuffColorFilter(ColorUtils.parse(ThemeInstance.theme.successColor), PorterDuff.Mode.SRC_IN)
                    ivCommand.setImageResource(R.drawable.ic_done_empty)
                    // Unlike the null-safe icon tint above, this reads the background directly and
                    // expects the layout to give the constraint view a background.
                    livenessCommandDialogConstraint.background.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
                }

                // make vibration for good moment
                val v = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Vibrates for 150 ms. API 26 and later use VibrationEffect at the default
                // amplitude; older versions fall back to the duration-only vibrate call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(150)
                }

            }
        }
    }

    /**
     * Fills only the info dialog's texts; the other overlays set their texts when they are shown.
     */
    override fun setTranslation() {
        with(binding.livenessInfo) {
            tvLivenessTitle.text = Localization.translation(TranslationKey.LIVENESS_INFO_TITLE)
            tvFaceInFrame.text = Localization.translation(TranslationKey.LIVENESS_INFO_FACEINFRAME)
            tvOnlyYouInFrame.text = Localization.translation(TranslationKey.LIVENESS_INFO_ALONE)
            tvFaceIsWellLit.text = Localization.translation(TranslationKey.LIVENESS_INFO_WELLLIT)
            tvInfoDialogAccept.text = Localization.translation(TranslationKey.LIVENESS_PREPARATIONS_NEXT_MOBILE)
        }
    }

    /**
     * Each command method below only picks a localized command text and an icon, and
     * updateLivenessCommand does the showing.
     */
    override fun showLivenessCommandSmile() {
        updateLivenessCommand(text = Localization.translation(TranslationKey.LIVENESS_ACTIONS_SMILECOMMAND), taskImageId = R.drawable.ic_smile)
    }

    override fun showLivenessCommandCloseEyes() {
        updateLivenessCommand(
            text = Localization.translation(TranslationKey.LIVENESS_ACTIONS_CLOSEEYESCOMMAND),
            taskImageId = R.drawable.ic_close_eye
        )
    }

    override fun showLivenessCommandTurnRight() {
        updateLivenessCommand(
            text = Localization.translation(TranslationKey.LIVENESS_ACTIONS_TURNRIGHTCOMMAND),
            taskImageId = R.drawable.ic_turn_right
        )
    }

    override fun showLivenessCommandTurnLeft() {
        updateLivenessCommand(
            text = Localization.translation(TranslationKey.LIVENESS_ACTIONS_TURNLEFTCOMMAND),
            taskImageId = R.drawable.ic_turn_left
        )
    }

    override fun showLivenessCommandCloseAnyEyes() {
        updateLivenessCommand(
            text = Localization.translation(TranslationKey.LIVENESS_ACTIONS_CLOSEANYEYECOMMAND),
            taskImageId = R.drawable.ic_liveness_close_left_eye
        )
    }

    /**
     * Hides both the task overlay and the success flash, using hide rather than the gone used by
     * most other methods here.
     */
    override fun hideLivenessCommandDialog() {
        requireActivity().runOnUiThread {
            with(binding) {
                livenessTask.root.hide()
                livenessCommand.root.hide()
            }
        }
    }

    /**
     * Removes the status dialog whichever kind it is (ok, error or warning), without running its
     * button callback.
     */
    override fun hideLivenessWarning() {
        requireActivity().runOnUiThread {
            binding.livenessCheckStatus.root.gone()
        }
    }

    /**
     * The camera is set up before the permission fragment is removed; the permission name is not
     * checked, because only the camera permission is requested here.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    /**
     * The presenter decides what to show after a refusal, which can include the no-camera layout
     * through changeCameraPermissionLayoutVisibility.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    // *** private ***

    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * Applies theme colours to all overlays once, during setup; dialogs shown later set some of
     * the same colours again.
     */
    private fun setDesign() {
        with(binding) {
            with(cameraPermission) {
                root.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
                tvGoToSettings.setTextColor(
                    ColorTransparentUtils.transparentColor90(
                        ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor)
                    )
                )
                tvPermissionDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
                tvGoToSettings.background.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                        BlendModeCompat.SRC_IN
                    )
                )
            }

            livenessTask.ivTask.setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )

            livenessTask.livenessTaskDialogConstraint.background.setTint(
                ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor)
            )

            // One tinted drawable instance is shared by the three checklist text views.
            val doneIcon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done).apply {
                addTint(ColorUtils.getHex(ThemeInstance.theme.successColor), true)
            }
            // The presenter's RTL flag decides which side of the checklist texts the done icon
            // sits on.
            val isRtl = presenter.isRTL()

            val shortMainGradient = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.ic_btn_main_gradient_short
            ).apply {
                addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
            }

            with(livenessInfo) {
                livenessInfoDialogConstraint.background.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
                tvLivenessTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
                tvFaceInFrame.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
                tvOnlyYouInFrame.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
                tvFaceIsWellLit.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

                tvFaceInFrame.setDoneIcon(rtl = isRtl, doneIcon)
                tvOnlyYouInFrame.setDoneIcon(rtl = isRtl, doneIcon)
                tvFaceIsWellLit.setDoneIcon(rtl = isRtl, doneIcon)

                ivInfoDialogAccept.setImageDrawable(shortMainGradient)
                tvInfoDialogAccept.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
            }

            with(livenessCommand) {
                livenessCommandDialogConstraint.background.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
            }

            with(livenessCheckStatus) {
                ivStatusDialogAccept.setColorFilter(
                    ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                    PorterDuff.Mode.SRC_IN
                )
                livenessCheckStatusDialogConstraint.background
                    .setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
            }

        }
    }

    /**
     * Extension on a nullable text view, so a null receiver does nothing. With RTL the icon goes
     * in the right slot, otherwise in the left, at the drawable's own size.
     */
    private fun AppCompatTextView?.setDoneIcon(rtl: Boolean, doneIcon: Drawable?) {
        if (rtl) {
            this?.setCompoundDrawablesWithIntrinsicBounds(null, null, doneIcon, null)
        } else {
            this?.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null)
        }
    }

    /**
     * Posts to the UI thread, hides the success flash and info dialog, and then shows or updates
     * the task overlay. Calling it again while the overlay is visible only swaps the text and
     * icon.
     */
    private fun updateLivenessCommand(text: String, @DrawableRes taskImageId: Int) {
        requireActivity().runOnUiThread {
            // update command or show if was hidden
            with(binding) {
                livenessCommand.root.gone()
                livenessInfo.root.gone()
                livenessTask.root.show()

                // task
                with(livenessTask) {
                    // The icon is tinted after it is set, because setImageResource puts in a new
                    // drawable that does not carry the earlier tint.
                    ivTask.setImageResource(taskImageId)
                    tvTask.text = text
                    tvTask.setTextColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
                    ivTask.drawable?.setTint(ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
                }
            }
        }
    }

    /**
     * Hides the no-camera layout and configures the camera view. The camera opens and closes with
     * the fragment's view lifecycle. Frames reach the presenter only after the info dialog adds a
     * frame processor, because that is the only place in this file where processors are added.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        with(binding.camera) {
            setLifecycleOwner(viewLifecycleOwner)
            // number of threads used for frame processing
            setFrameProcessingExecutors(4)

            // number of frames that can be queued for processing before frames are dropped
            setFrameProcessingPoolSize(5)

            audio = Audio.OFF
            // The Camera2 engine and the front camera are used, with audio off and still-picture
            // mode.
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            // ignore device orientation
            useDeviceOrientation = false
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.GL_SURFACE
            hdr = Hdr.ON
        }
        // Recognition is started only after the camera is configured, and on every path that
        // reaches initCamera.
        presenter.startRecognize()
    }

    /**
     * True when the camera permission is not yet granted, which means the permission fragment must
     * be shown first.
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * Adds the permission fragment to the fragment_permission container. It receives the
     * permission and an attempt limit of 4 under the bundle keys below, and uses this fragment as
     * its listener. The TAG lets removePermissionFragment find it later.
     */
    private fun startPermissionFragment(permission: String) {
        val frag = PermissionRequestFragment().apply {
            // set listener for processing callback
            setPermissionListener(this@LivenessFragment)
        }

        val bundle = Bundle()
        bundle.putString("PERMISSION NAME", permission)
        bundle.putInt(
            "ATTEMPT_COUNT_MAX",
            4
        )
        frag.arguments = bundle

        parentFragmentManager
            .beginTransaction()
            .add(R.id.fragment_permission, frag, PermissionRequestFragment.TAG)
            .commit()
    }

    private fun removePermissionFragment() {
        // Does nothing if no permission fragment is attached. The commit can throw
        // IllegalStateException, for example after the state is saved; the error is logged and
        // swallowed so the permission callback does not crash.
        val frag = parentFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG) ?: return
        try {
            parentFragmentManager.beginTransaction().remove(frag).commit()
        } catch (e: java.lang.IllegalStateException) {
            Log.e(TAG, "$e")
        }
    }

    // *** companion ***
    companion object {
        /**
         * The class's simple name, "LivenessFragment", used as the log tag when removing the
         * permission fragment fails.
         */
        val TAG: String = LivenessFragment::class.java.simpleName
    }
}
