/*
 * Shows a front-camera preview for taking a selfie, asks for camera permission when it is missing,
 * and passes each captured frame to the presenter. When the view is created, it either adds a
 * PermissionRequestFragment or configures the camera at once. The permission callbacks then either
 * configure the camera or report the denial to the presenter, and in both cases remove the
 * permission fragment. The presenter reaches the fragment through the SelfieContract.View methods
 * to take snapshots, record video, show the preview and toggle layouts. Snapshots come back
 * through cameraListener, are cropped to a bitmap and handed to presenter.onPictureTaken.
 */
package com.sdk.getidlib.ui.features.selfie

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.os.bundleOf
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
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.databinding.FragmentSelfieBinding
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.presentation.features.selfie.SelfiePresenter
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentFragment
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils.parse
import java.io.File

internal class SelfieFragment :

    BaseFragment<FragmentSelfieBinding, SelfieContract.Presenter>(),
    SelfieContract.View,
    PermissionRequestFragment.Listener {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSelfieBinding =
        FragmentSelfieBinding::inflate

    /**
     * The presenter is created lazily on first access, so the instance reached from setup, the
     * click listeners and the picture callback is the same one.
     */
    override val presenter: SelfieContract.Presenter
            by lazy { SelfiePresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Decides whether the camera is configured now or later, once PermissionRequestFragment
        // reports back through permissionGranted or permissionDenied.
        checkPermissionBeforeStartCamera()
    }

    override fun onDestroyView() {
        // Detaches the listener that initCamera added, so picture results that finish after the
        // view is gone are not delivered to convertToBitmap, which reads binding and
        // requireContext.
        binding.camera.removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    /**
     * The view is attached to the presenter before onStart, so anything the presenter calls back
     * during onStart reaches this fragment.
     */
    override fun setup() {
        setViews()
        setLogoImageView(binding.ivPoweredby)
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    override fun onBackPressed() {
        // Back navigation is swallowed while the presenter reports a request in progress, so the
        // screen cannot be left halfway through an upload.
        if (!presenter.isRequestInProgress()) {
            super.onBackPressed()
        }
    }

    override fun setTranslation() {
        binding.photoPreview.tvRetake.setText(
            Localization.translation(
            TranslationKey.GLOBAL_SHARED_RETAKE)
        )
        binding.photoPreview.tvUsePhoto.setText(
            Localization.translation(
            TranslationKey.GLOBAL_SHARED_USEPHOTO_MOBILE)
        )
    }

    /**
     * With true, this shows the no-camera-access layout, sets its texts and theme colors, and
     * wires the settings button. With false, it hides the layout and clears the click listener.
     * initCamera always calls it with false.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            binding.cameraPermission.root.show()
            binding.cameraPermission.tvPermision.text =
                Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA)
            binding.cameraPermission.tvPermissionDescription.text =
                Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE)
            binding.cameraPermission.tvGoToSettings.text =
                Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)

            binding.cameraPermission.tvPermision.setTextColor(
                parse(ThemeInstance.theme.primaryTextColor)
            )
            binding.cameraPermission.tvPermissionDescription.setTextColor(
                parse(ThemeInstance.theme.secondaryTextColor)
            )
            binding.cameraPermission.tvGoToSettings.setTextColor(
                parse(ThemeInstance.theme.primaryButtonTextColor)
            )
            binding.cameraPermission.tvGoToSettings.setBackgroundColor(
                parse(ThemeInstance.theme.primaryButtonBackgroundColor)
            )

            binding.cameraPermission.root.setBackgroundColor(
                parse(ThemeInstance.theme.primaryBackgroundColor)
            )

            binding.cameraPermission.tvGoToSettings.setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            binding.cameraPermission.root.gone()
            binding.cameraPermission.tvGoToSettings.setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        // The photo preview and the capture button are never visible together. INVISIBLE keeps the
        // button's layout space while the preview is on top.
        binding.photoPreview.root.visibility = if (visibility) View.VISIBLE else View.GONE
        if (visibility) binding.btnCapture.visibility = View.INVISIBLE
        else binding.btnCapture.show()
    }

    override fun openAppSettings() {
        // Builds a "package:" URI for this app, so the system opens this app's details page, where
        // the user can grant camera access after denying it.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts(
            "package",
            requireActivity().packageName, null
        )
        intent.data = uri
        startActivity(intent)
    }

    override fun takePicture() {
        // Takes a snapshot of the preview rather than a full capture. The result arrives
        // asynchronously in cameraListener.onPictureTaken.
        binding.camera.takePictureSnapshot()
    }

    override fun takeVideo() {
        // The guards stop a second recording from starting over a running one, and skip stopVideo
        // when nothing is recording. The file lives in the app's private filesDir under
        // VIDEO_NAME.
        if (!binding.camera.isTakingVideo) {
            binding.camera.takeVideoSnapshot(File(requireContext().filesDir, VIDEO_NAME))
        }
    }

    override fun stopVideo() {
        if (binding.camera.isTakingVideo) {
            binding.camera.stopVideo()
        }
    }

    override fun blink() {
        binding.blinkView.blink()
    }

    override fun showPreviewPicture(image: Bitmap) {
        binding.photoPreview.ivPreview.setImageBitmap(image)
    }

    override fun captureButtonAvailable() {
        // Undoes the disabling done by the capture click listener, letting the user capture again.
        binding.btnCapture.isEnabled = true
    }

    override fun permissionGranted(permissionName: String) {
        // Camera setup happens only here or directly from onViewCreated. Both permission callbacks
        // then remove the permission fragment.
        initCamera()
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun setDesign() {
        // The preview buttons follow the presenter's RTL setting instead of the system locale.
        binding.photoPreview.root.layoutDirection =
            if (presenter.isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.viewOverlayFrame.drawable.setTint(parse(ThemeInstance.theme.accentColor))
        binding.btnCapture.drawable?.setTint(
            parse(
                ThemeInstance.theme.mobileCameraButtonColor
            )
        )
        binding.cameraPermission.tvPermissionDescription.setTextColor(
            parse(
                ThemeInstance.theme.secondaryTextColor
            )
        )
        // SRC_IN keeps the shape of the button's background drawable and replaces its color with
        // the theme color.
        binding.cameraPermission.tvGoToSettings.background?.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                BlendModeCompat.SRC_IN
            )
        binding.cameraPermission.tvGoToSettings.setTextColor(
            parse(
                ThemeInstance.theme.primaryButtonTextColor
            )
        )
        binding.cameraPermission.root.background.setTint(
            parse(
                ThemeInstance.theme.primaryBackgroundColor
            )
        )
        binding.viewOverlayFrame.background.setTint(parse(ThemeInstance.theme.cameraOverlayBackgroundColor))
        // The four views around the overlay frame get the same overlay color as the frame
        // background, which darkens everything outside the frame.
        setBackgroundColor(binding.viewTop)
        setBackgroundColor(binding.viewBottom)
        setBackgroundColor(binding.viewStart)
        setBackgroundColor(binding.viewEnd)

    }

    private fun setBackgroundColor(view: View?) {
        view?.setBackgroundColor(parse(ThemeInstance.theme.cameraOverlayBackgroundColor))
    }

    private fun setViews() {
    }

    /**
     * Check needing to show user permission activity or init camera instantly
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(android.Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    private fun initCamera() {
        // The permission layout may have been shown after an earlier denial, so it is hidden
        // before the preview starts.
        changeCameraPermissionLayoutVisibility(false)

        // Binding CameraView to the view lifecycle lets it open, close and release the camera with
        // the fragment's view.
        binding.camera.setLifecycleOwner(viewLifecycleOwner)
        binding.camera.addCameraListener(cameraListener)
        // The camera is set to no audio, the Camera2 engine, the front lens, tap-to-focus, picture
        // mode, a surface preview, HDR, and no rotation from the device's physical orientation.
        binding.camera.setAudio(Audio.OFF)
        binding.camera.engine = Engine.CAMERA2
        binding.camera.facing = Facing.FRONT
        binding.camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        binding.camera.mode = Mode.PICTURE
        binding.camera.preview = Preview.SURFACE
        binding.camera.setUseDeviceOrientation(false)
        binding.camera.hdr = Hdr.ON

        // The click listeners are set only after camera configuration, so without permission the
        // capture and preview buttons do nothing.
        setListeners()
    }

    private fun setListeners() {
        binding.btnCapture.setOnClickListener {
            // The button is disabled before the presenter is called, which blocks repeated taps
            // until captureButtonAvailable, Retake or Use Photo enables it again.
            binding.btnCapture.isEnabled = false
            presenter.onCaptureClicked()
        }

        binding.photoPreview.tvRetake.setOnClickListener {
            binding.btnCapture.isEnabled = true
            presenter.onRetakeClicked()
        }

        binding.photoPreview.tvUsePhoto.setOnClickListener {
            binding.btnCapture.isEnabled = true
            presenter.onUsePhotoClicked()
        }
        binding.photoPreview.tvRetake.setTextColor(
            parse(
                ThemeInstance.theme.mobileCameraButtonColor
            )
        )
        binding.photoPreview.tvUsePhoto.setTextColor(
            parse(
                ThemeInstance.theme.mobileCameraButtonColor
            )
        )
    }

    private fun startPermissionFragment(permission: String) {
        val fragment = PermissionRequestFragment().apply {
            setPermissionListener(this@SelfieFragment)
        } // Create fragment for asking permission
        // The permission fragment gets the permission name and a maximum of 4 request attempts as
        // arguments.
        fragment.arguments = bundleOf( // Put arguments for the fragment
            "PERMISSION NAME" to permission,
            "ATTEMPT_COUNT_MAX" to 4
        )

        // The fragment goes into the fragment_permission container under
        // PermissionRequestFragment.TAG, and removePermissionFragment later looks it up by that
        // tag.
        parentFragmentManager.beginTransaction() // Add fragment to activity by transaction manager
            .add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Check the necessity for requesting camera access permission from the user
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        // Returns true whenever camera permission is not currently granted, including after an
        // earlier denial.
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    private val cameraListener: CameraListener = object : CameraListener() {
        // Only finished pictures are handled here. Video results are not observed.
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }

    /* Converting NV21 to Bitmap */
    private fun convertToBitmap(result: PictureResult) {
        // The start time is captured before toBitmap runs asynchronously, so the logged duration
        // covers the whole conversion until the callback fires.
        val startTime = System.currentTimeMillis()
        result.toBitmap {
            // A null bitmap only triggers a toast and does not return early. The resize then
            // yields null, and the presenter still receives onPictureTaken(null, context).
            if (it == null) showToast("bitmap == null")
            val bitmap =
                try {
                    resizeBitmapByFrame(it)
                } catch (exception: Exception) {
                    Log.d(PhotoDocumentFragment.TAG, "$exception")
                    null
                }
            // requireContext throws if the fragment has been detached before the asynchronous
            // conversion finishes.
            val context = requireContext()
            presenter.onPictureTaken(bitmap, context)
            val conversionTime = System.currentTimeMillis() - startTime
            Log.d("NV21", "Conversion to Bitmap: $conversionTime" + "ms")
        }
    }

    /**
     * A null source returns null right away. Otherwise the overload gets the overlay frame view
     * and the camera view to crop against.
     */
    private fun resizeBitmapByFrame(source: Bitmap?): Bitmap? =
        if (source == null) null
        else resizeBitmapByFrame(
            source,
            binding.viewOverlayFrame,
            binding.camera
        )

    /**
     * Returns null when no fragment carries the tag. Otherwise it returns the commit's result, or,
     * if the commit throws IllegalStateException (for example after state has been saved), the
     * byte count returned by Log.e.
     */
    private fun removePermissionFragment(): Int? {
        val fragment =
            parentFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG) ?: return null
        return try {
            parentFragmentManager.beginTransaction().remove(fragment).commit()
        } catch (stateException: IllegalStateException) {
            Log.e(TAG, "$stateException")
        }
    }

    companion object {
        /**
         * Used as the log tag in removePermissionFragment.
         */
        val TAG: String = SelfieFragment::class.java.simpleName
        const val VIDEO_NAME: String = "video.mp4"
    }
}
