/*
 * Hosts the camera screen for photographing a document: it checks the camera permission, sets up
 * the camera view, captures a snapshot, crops it to the on-screen frame and passes the result to
 * the presenter. Each onStart checks the permission, then either initCamera runs or a
 * PermissionRequestFragment is shown, whose listener callbacks later call initCamera or report
 * denial. After a capture, the presenter drives the preview through the View methods, and the
 * preview buttons are disabled on tap until changePreviewVisibility or showErrorDialog enables
 * them again. The frame's shape is kept in isFrameInLandscape and applied by configureRectangle.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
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
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.databinding.FragmentPhotoDocumentBinding
import com.sdk.getidlib.helpers.BitmapUtil
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.ColorUtils.parse

internal abstract class PhotoDocumentFragment() :
    BaseFragment<FragmentPhotoDocumentBinding, PhotoDocumentContract.Presenter>(),
    PhotoDocumentContract.View, PermissionRequestFragment.Listener {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPhotoDocumentBinding =
        FragmentPhotoDocumentBinding::inflate

    /**
     * Receives every capture started by takePicture; it is attached in initCamera and detached in
     * onDestroyView.
     */
    private val cameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }

    /**
     * Runs on every start, so returning from the system settings checks the permission again and
     * reapplies the frame shape kept in isFrameInLandscape.
     */
    override fun onStart() {
        super.onStart()
        checkPermissionBeforeStartCamera()
        configureRectangle()
    }

    override fun onDestroyView() {
        // Detached before super so the listener cannot fire for a view that is being torn down.
        binding.camera.removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        presenter.apply {
            setView(this@PhotoDocumentFragment)
            onStart()
        }

        setDesign()
    }

    override fun onBackPressed() {
        // Back is ignored while the presenter reports a request in progress, so the screen cannot
        // be left mid-upload.
        if (!presenter.isRequestInProgress()) {
            super.onBackPressed()
        }
    }

    override fun setTranslation() {
        binding.photoPreview.apply {
            tvRetake.text = Localization.translation(TranslationKey.GLOBAL_SHARED_RETAKE)
            tvUsePhoto.text = Localization.translation(TranslationKey.GLOBAL_SHARED_USEPHOTO_MOBILE)
        }
    }

    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        binding.cameraPermission.apply {
            if (visibility) {
                root.show()
                root.setBackgroundColor(parse(ThemeInstance.theme.primaryBackgroundColor))

                tvPermision.text =
                    Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA)
                tvPermissionDescription.text =
                    Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE)
                tvGoToSettings.text =
                    Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)

                tvPermision.setTextColor(parse(ThemeInstance.theme.primaryTextColor))
                tvPermissionDescription.setTextColor(parse(ThemeInstance.theme.secondaryTextColor))

                tvGoToSettings.setTextColor(parse(ThemeInstance.theme.primaryButtonTextColor))
                tvGoToSettings.setBackgroundColor(parse(ThemeInstance.theme.primaryButtonBackgroundColor))

                root.setBackgroundColor(parse(ThemeInstance.theme.primaryBackgroundColor))

                tvGoToSettings.setOnClickListener {
                    presenter.onClickToGoSettings()
                }
            } else {
                // Clearing the listener keeps a hidden layout from still routing taps to the
                // presenter.
                root.gone()
                tvGoToSettings.setOnClickListener(null)
            }
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        binding.photoPreview.apply {
            // Both buttons are enabled again here because the click handlers set in
            // setContinueMode disable them.
            tvUsePhoto.isEnabled = true
            tvRetake.isEnabled = true
        }

        // The capture button is hidden on tap in setListeners, so it is only brought back when the
        // preview closes.
        if (!visibility) {
            binding.btnCapture.show()
        }
        binding.photoPreview.clPhotoPreview.setVisibility(visibility, true)
    }

    override fun openAppSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A package URI is what the application-details settings screen needs to open this
            // app's page.
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }
        startActivity(intent)
    }

    override fun takePicture() {
        // A snapshot of the preview surface is taken; its result arrives in
        // cameraListener.onPictureTaken.
        binding.camera.takePictureSnapshot()
    }

    override fun blink() {
        binding.blinkView.blink()
    }

    override fun showPreviewPicture(image: Bitmap) {
        binding.photoPreview.ivPreview.setImageBitmap(image)
    }

    override fun showPreviewPicture(imagePath: String?) {
        // When BitmapUtil.getImage yields null, nothing is set and the preview keeps its previous
        // image.
        BitmapUtil.getImage(imagePath)?.let { bitmap ->
            showPreviewPicture(bitmap)
        }
    }

    override fun showErrorDialog(header: String, description: String) {
        binding.documentErrorDialog.apply {
            root.show()

            tvTitle.text = header
            tvDescription.text = description
            tvStatusDialogAccept.text = Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT)

            // The text button and the icon both just hide the dialog; neither tells the presenter.
            tvStatusDialogAccept.setOnClickListener {
                root.hide()
            }

            ivStatusDialogAccept.setOnClickListener {
                root.hide()
            }

            // SRC_IN paints the button colour only where the icon is opaque, so the icon keeps its
            // shape.
            ivStatusDialogAccept.setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )

            documentErrorDialogConstraint.background.setTint(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryBackgroundColor
                )
            )

            ivStatus.background.setTint(ColorUtils.parse(ThemeInstance.theme.warningColor))

            tvTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
            tvDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
            tvStatusDialogAccept.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))

            // Enabled again so the user can retake or resend after the failure that this dialog
            // reports.
            binding.photoPreview.tvUsePhoto.isEnabled = true
            binding.photoPreview.tvRetake.isEnabled = true
        }
    }

    /**
     * Each call replaces the click listener, so only the mode set last decides which presenter
     * method runs.
     */
    override fun setContinueMode(bContinue: Boolean) {
        binding.photoPreview.apply {
            if (bContinue) {
                tvUsePhoto.text = Localization.translation(TranslationKey.GLOBAL_SHARED_CONTINUE)
                tvUsePhoto.setOnClickListener {
                    presenter.onContinueClicked()
                    // Disabling both buttons stops a second tap from sending the photo twice while
                    // the presenter works.
                    tvUsePhoto.isEnabled = false
                    tvRetake.isEnabled = false
                }
            } else {
                tvUsePhoto.text =
                    Localization.translation(TranslationKey.GLOBAL_SHARED_USEPHOTO_MOBILE)
                tvUsePhoto.setOnClickListener {
                    presenter.onUsePhotoClicked()
                    tvUsePhoto.isEnabled = false
                    tvRetake.isEnabled = false
                }
            }
        }
    }

    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun checkPermissionBeforeStartCamera() {
        // A permission already granted skips the request fragment and starts the camera at once.
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    private fun checkIsNeedToShowCameraPermission(): Boolean =
        ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED

    private fun startPermissionFragment(permission: String) {
        val fragmentManager = parentFragmentManager
        // onStart can run again while the request is still showing; the tag check stops a second
        // copy from being added.
        if (fragmentManager.findFragmentByTag(PermissionRequestFragment.TAG) != null) return

        val fragment = PermissionRequestFragment().apply {
            setPermissionListener(this@PhotoDocumentFragment)
            arguments = Bundle().apply {
                putString("PERMISSION NAME", permission)
                putInt("ATTEMPT_COUNT_MAX", 4)
            }
        }
        fragmentManager
            .beginTransaction()
            .add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG)
            .commit()
    }

    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        binding.camera.apply {
            // Ties camera open and close to the view lifecycle, not the fragment's, so the camera
            // is released with the view.
            setLifecycleOwner(viewLifecycleOwner)
            // This runs on every start, so the listener is taken off first to be added only once
            removeCameraListener(cameraListener)
            addCameraListener(cameraListener)
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.BACK
            mapGesture(
                Gesture.TAP, GestureAction.AUTO_FOCUS
            ) // Tap to focus.
            mode = Mode.PICTURE
            preview = Preview.SURFACE
            // Orientation comes from the layout, not the sensor, so the snapshot matches the fixed
            // frame on screen.
            setUseDeviceOrientation(false)
            hdr = Hdr.ON
            // Wires the capture, retake and frame buttons each time the camera is set up, which
            // also resets the preview to use-photo mode.
            setListeners()
        }
    }

    private fun convertToBitmap(result: PictureResult) {
        // toBitmap decodes asynchronously; the lambda runs once decoding finishes, possibly with
        // null.
        result.toBitmap { bitmapFromBytes ->
            if (bitmapFromBytes == null) {
                // A null bitmap only shows a toast; resizeBitmapByFrame then returns null and the
                // presenter still receives it.
                showToast("bitmap == null")
            }
            var changedBitmap: Bitmap? = null
            // Any cropping failure is logged and changedBitmap stays null, so onPictureTaken is
            // called in every case, either with a bitmap or with null.
            try {
                changedBitmap = resizeBitmapByFrame(bitmapFromBytes)
            } catch (e: Exception) {
                Log.d(TAG, e.toString())
            }
            presenter.onPictureTaken(changedBitmap, requireContext())
        }
    }

    /**
     * Null is passed through; otherwise the crop uses the overlay frame and the camera view to
     * decide the region.
     */
    private fun resizeBitmapByFrame(bitmap: Bitmap?) =
        if (bitmap == null) null else resizeBitmapByFrame(bitmap, binding.viewOverlayFrame, binding.camera)

    /**
     * Kept across onStart calls, so the shape chosen last stays; it starts as landscape.
     */
    private var isFrameInLandscape: Boolean = true

    private fun setListeners() {
        binding.apply {
            btnCapture.setOnClickListener {
                presenter.onCaptureClicked()
                btnCapture.hide()
            }
            photoPreview.tvRetake.setOnClickListener {
                setContinueMode(false)
                presenter.onRetakeClicked()
            }
            setContinueMode(false)
            photoPreview.tvRetake.setTextColor(parse(ThemeInstance.theme.mobileCameraButtonColor))
            photoPreview.tvUsePhoto.setTextColor(parse(ThemeInstance.theme.mobileCameraButtonColor))

            rectangleButtonBackground.btnRectLandscape.setOnClickListener {
                // The flag is set before configureRectangle, which reads it to set both the
                // selection state and the frame ratio.
                isFrameInLandscape = true
                configureRectangle()
            }

            rectangleButtonBackground.btnRectPortrait.setOnClickListener {
                isFrameInLandscape = false
                configureRectangle()
            }
        }
    }

    private fun configureRectangle() {
        binding.apply {
            rectangleButtonBackground.apply {
                // INVISIBLE, not gone, keeps the switcher's space in the layout so the frame does
                // not move when it is hidden.
                root.visibility =
                    if (presenter.isSwitchShapeAllowed()) View.VISIBLE
                    else View.INVISIBLE

                btnRectLandscape.isSelected = isFrameInLandscape
                btnRectPortrait.isSelected = !isFrameInLandscape
            }

            viewOverlayFrame.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // ConstraintLayout sizes the frame from one side and this width:height ratio, e.g.
                // a 1100 px wide landscape frame becomes 700 px tall; portrait swaps it to 7:11.
                params.dimensionRatio = if (isFrameInLandscape) {
                    "11:7"
                } else {
                    "7:11"
                }
                // Setting layoutParams again is what makes the view apply the changed ratio and
                // lay itself out anew.
                layoutParams = params
            }
        }
    }

    private fun removePermissionFragment() {
        parentFragmentManager
            .findFragmentByTag(PermissionRequestFragment.TAG)
            ?.let {
                // commit throws IllegalStateException once the host's state is saved, e.g. when a
                // callback arrives while the app is in the background; the error is logged and the
                // fragment stays.
                try {
                    parentFragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commit()
                } catch (e: IllegalStateException) {
                    Log.e(TAG, e.toString())
                }
            }
    }

    private fun setDesign() {
        binding.apply {
            this.viewOverlayFrame.drawable.colorFilter =
                PorterDuffColorFilter(
                    parse(ThemeInstance.theme.accentColor),
                    PorterDuff.Mode.SRC_OUT
                )

            this.btnCapture.drawable.apply {
                setTint(parse(ThemeInstance.theme.mobileCameraButtonColor))
            }

            // These calls use the no-argument extension below, not View.setBackgroundColor(int),
            // and give all four views around the frame the overlay colour.
            viewTop.setBackgroundColor()
            viewBottom.setBackgroundColor()
            viewStart.setBackgroundColor()
            viewEnd.setBackgroundColor()

            photoPreview.apply {
                // The preview's layout direction follows the presenter, so retake and use-photo
                // swap sides in right-to-left languages.
                if (presenter.isRTL()) {
                    clPhotoPreview.layoutDirection =
                        View.LAYOUT_DIRECTION_RTL
                } else {
                    clPhotoPreview.layoutDirection =
                        View.LAYOUT_DIRECTION_LTR
                }

                clPhotoPreview.background.setTint(parse(ThemeInstance.theme.mobileCameraBackgroundColor))
            }

            this.cameraPermission.apply {
                tvPermissionDescription.setTextColor(parse(ThemeInstance.theme.secondaryTextColor))
                // The safe call leaves the button unchanged when it has no background drawable.
                tvGoToSettings.background?.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                        BlendModeCompat.SRC_IN
                    )
                tvGoToSettings.setTextColor(parse(ThemeInstance.theme.primaryButtonTextColor))
                root.background.setTint(parse(ThemeInstance.theme.primaryBackgroundColor))
            }

            viewBottomCapture.setBackgroundColor(parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        }
    }

    /**
     * The receiver may be null, in which case nothing happens; otherwise the camera overlay colour
     * from the theme is applied.
     */
    private fun View?.setBackgroundColor() {
        this?.setBackgroundColor(
            parse(
                ThemeInstance.theme.cameraOverlayBackgroundColor
            )
        )
    }

    companion object {
        /**
         * Used as the log tag for errors caught in this screen.
         */
        val TAG: String = PhotoDocumentFragment::class.java.simpleName
    }
}
