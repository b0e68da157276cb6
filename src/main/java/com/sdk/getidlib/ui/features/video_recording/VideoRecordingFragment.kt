/*
 * Records a short front-camera video for the video-recording step, with a presenter deciding what
 * happens to the result. When the view is created it checks camera and then microphone permission,
 * adds a PermissionRequestFragment for whichever is missing, and re-checks after each grant; the
 * CameraView is set up only once both are held. The capture button toggles between start and stop:
 * starting notifies the presenter, hides the tutorial and runs a countdown, while stopping shows
 * the recorded button and notifies the presenter. takeVideo and stopVideo, called through the view
 * contract, drive the camera. The camera listener hands the finished file back to the presenter,
 * and isPlaying and timer are shared by the toggle, the countdown and the stop path.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.VideoResult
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
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.databinding.FragmentVideoRecordBinding
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingContract
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.customViews.OnRecordListener
import com.sdk.getidlib.utils.ColorUtils

import java.io.File

class VideoRecordingFragment :
    BaseFragment<FragmentVideoRecordBinding, VideoRecordingContract.Presenter>(),
    VideoRecordingContract.View, PermissionRequestFragment.Listener {

    companion object {
        /**
         * Every recording goes to this one name inside the app's filesDir, so each take targets
         * the same path.
         */
        const val VIDEO_NAME = "video.mp4"
        val TAG: String = VideoRecordingFragment::class.java.simpleName
    }

    /**
     * Milliseconds; the 10000 default is replaced by presenter.getDuration() in setViews. The
     * capture button's maximum and the countdown length both use it.
     */
    private var duration: Int = 10000
    /**
     * Assigned only in startTimer. stoppedVideoRecording cancels it, and that is reached only when
     * isPlaying is true, which is set only on the branch that starts the timer.
     */
    private lateinit var timer: CountDownTimer
    /**
     * True from a start toggle until the matching stop toggle; the countdown reads it before it
     * writes any text.
     */
    private var isPlaying = false

    override val presenter: VideoRecordingContract.Presenter
            by lazy { VideoRecordingPresenter() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentVideoRecordBinding =
        FragmentVideoRecordBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The camera is configured only after the permission chain ends in initCamera.
        checkPermissionBeforeStartCamera()
    }

    override fun onDestroyView() {
        // Detaching the listener stops onVideoTaken from reaching the presenter once the binding
        // is gone.
        binding.cameraVideoRecording.removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    override fun setup() {
        setViews()
        // The presenter gets its view before onStart, so calls it makes back during start have a
        // target.
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    override fun setTranslation() {
        binding.run {
            videoRecordingInstruction.text =
                Localization.translation(TranslationKey.VIDEO_PREPARATIONS_INSTRUCTIONS_MOBILE)

            progressText.text =
                Localization.translation(TranslationKey.VIDEO_PREPARATIONS_TAPWHENREADY_MOBILE)
        }
    }

    /**
     * true shows and themes the no-camera-access overlay and wires its settings button; false
     * hides it and drops the click listener.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        binding.cameraPermission.run {
            if (visibility) {
                root.show()

                tvPermision.text =
                    Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA)

                tvPermissionDescription.text =
                    Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE)

                tvGoToSettings.text =
                    Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)

                tvPermision.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))

                tvPermissionDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

                tvGoToSettings.setTextColor(
                    ColorUtils.parse(
                        ThemeInstance.theme.primaryButtonTextColor
                    )
                )
                tvGoToSettings.setBackgroundColor(
                    ColorUtils.parse(
                        ThemeInstance.theme.primaryButtonBackgroundColor
                    )
                )

                root.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))

                tvGoToSettings.setOnClickListener { presenter.onClickToGoSettings() }

            } else {
                root.gone()
                tvGoToSettings.setOnClickListener(null)
            }

        }
    }

    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package-scheme URI for this app makes the settings screen open this app's details
        // page.
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun takeVideo() {
        binding.run {
            // The guard keeps a second snapshot from starting while one is still recording.
            if (!cameraVideoRecording.isTakingVideo) {
                val file = File(requireContext().filesDir, VIDEO_NAME)
                cameraVideoRecording.takeVideoSnapshot(file)
            }
        }
    }

    override fun stopVideo() {
        binding.run {
            // stopVideo is called only while a video is being taken, so a repeat stop does
            // nothing.
            if (cameraVideoRecording.isTakingVideo) {
                cameraVideoRecording.stopVideo()
            }
        }
    }

    override fun blink() {
        binding.blinkView.run {
            blink()
        }
    }

    override fun permissionGranted(permissionName: String) {
        // With the camera granted, the microphone may still need to be asked for
        checkPermissionBeforeStartCamera()
        // The re-check runs first, so a follow-up microphone request can be added before the
        // granted request's fragment is removed.
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        // After a denial initCamera is never reached, so the camera stays unconfigured.
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun setDesign() {

    }

    private fun setViews() {
        binding.run {
            tvReadableText.text = presenter.getReadableText()
            // duration must be set here, before the button gets its maximum and before any
            // startTimer call reads it.
            duration = presenter.getDuration()
            btnCapture.setMaxMilliSecond(duration)

            btnCapture.setRecordListener(object : OnRecordListener {
                override fun onRecordStart() {
                    Log.e(TAG, "onRecordStart: ",)
                }

                override fun onRecord() {
                    Log.e(TAG, "onRecord: ", )
                }

                override fun onRecordCancel() {
                    Log.e(TAG, "onRecordCancel: ", )
                }

                // When the button's own recording reaches its maximum, it toggles through the same
                // path as a touch-down, which here ends the recording.
                override fun onRecordFinish() {

                    Log.e(TAG, "onRecordFinish: ", )

                    startPauseVideo()

                }
            })


        }
    }



    /**
     * Puts the screen into its finished state. A tap on the recorded button resets isPlaying and
     * asks the presenter for the preview. The countdown is cancelled before presenter.onStopVideo.
     */
    private fun stoppedVideoRecording() {
        binding.run {
            btnCapture.gone()
            btnVideoRecorded.show()
            progressText.text =
                Localization.translation(TranslationKey.GLOBAL_SHARED_WELLDONE)

            btnVideoRecorded.setOnClickListener {
                isPlaying = false
                presenter.showPreview()
            }
            timer.cancel()
            presenter.onStopVideo()
        }
    }
    /**
     * On a fresh install with nothing granted: CAMERA is missing, so its request fragment is
     * added. On grant, RECORD_AUDIO is missing, so a second fragment is added. On that grant
     * initCamera runs.
     */
    private fun checkPermissionBeforeStartCamera()
    {
        if(checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        }
        else if(checkIsNeedToRecordAudioPermission())
            startPermissionFragment(Manifest.permission.RECORD_AUDIO)
        else
            initCamera()

    }
    private fun initCamera() {
        binding.run {
            changeCameraPermissionLayoutVisibility(false)
            // Ties camera open and close to the view's lifecycle rather than the fragment's.
            cameraVideoRecording.setLifecycleOwner(viewLifecycleOwner)
            cameraVideoRecording.addCameraListener(cameraListener)

            // Audio.ON relies on RECORD_AUDIO, which the permission chain confirms before this
            // runs.
            cameraVideoRecording.audio = Audio.ON
            cameraVideoRecording.engine = Engine.CAMERA2
            cameraVideoRecording.facing = Facing.FRONT
            cameraVideoRecording.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)

            cameraVideoRecording.mode = Mode.VIDEO
            cameraVideoRecording.preview = Preview.GL_SURFACE
            cameraVideoRecording.useDeviceOrientation = false

            cameraVideoRecording.hdr = Hdr.ON

            // The capture touch listener is attached only here, so the button cannot start a
            // recording before the camera is set up.
            setListeners()
        }
    }

    /**
     * Each call flips isPlaying: the first starts a recording and the next stops it.
     */
    private fun startPauseVideo() {
        binding.run {
            if (isPlaying) {
                isPlaying = false
                stoppedVideoRecording()
            } else {
                isPlaying = true
                presenter.onCaptureClicked()
                videoRecordingTutorialLayout.gone()



                startTimer()
            }
        }
    }

    private fun setListeners() {
        binding.run {
            // A touch-down on the capture button toggles recording
            btnCapture.setOnTouchListener { v, event ->
                event?.let {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        startPauseVideo()
                        // performClick keeps click handling, including accessibility, in step with
                        // the touch.
                        v?.performClick()
                    }
                }

                // The event still goes to the view's own handling. If the view is null, true is
                // returned and the event counts as consumed.
                v?.onTouchEvent(event) ?: true
            }
        }
    }

    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }
    private fun checkIsNeedToRecordAudioPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionFragment(permission: String) {
        val permissionFragment = PermissionRequestFragment()
        permissionFragment.setPermissionListener(this)
        val bundle = Bundle()
        bundle.putString("PERMISSION NAME", permission)
        // The request fragment reads the permission and an attempt limit of 4 from these argument
        // keys.
        bundle.putInt("ATTEMPT_COUNT_MAX", 4)
        permissionFragment.arguments = bundle
        // It is added under PermissionRequestFragment.TAG so that removePermissionFragment can
        // find it again.
        parentFragmentManager
            .beginTransaction()
            .add(
                R.id.fragment_permission,
                permissionFragment,
                PermissionRequestFragment.TAG
            ).commit()

    }


    private val cameraListener =  object : CameraListener() {
        override fun onVideoTaken(result: VideoResult) {
            // The recorded file's handling is left entirely to the presenter.
            presenter.onVideoTaken(result.file)
        }
    }

    private fun removePermissionFragment() =
        parentFragmentManager.findFragmentByTag(
            PermissionRequestFragment.TAG
        ).let { permissionFragment ->
            try {
                // commit can throw IllegalStateException, for example after the state has been
                // saved; it is logged rather than rethrown.
                parentFragmentManager.beginTransaction().remove(permissionFragment!!)
                    .commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }

    private fun startTimer() {
        // Cancelling any earlier countdown stops two timers from writing into progressText at the
        // same time.
        if (::timer.isInitialized) timer.cancel()
        timer = object : CountDownTimer(
            duration.toLong(), 1000
        ) {
            // Shows the remaining time as mm:ss while recording
            override fun onTick(millisUntilFinished: Long) {
                // Example: 65000 ms left gives 65 s, so minutes is 1 and seconds is 5, shown as
                // "01:05". 9000 ms gives "00:09".
                var minutes: Int = 0
                if (millisUntilFinished / 1000 >= 60) minutes =
                    (millisUntilFinished / 1000 / 60).toInt()
                val seconds: Int = (millisUntilFinished / 1000 % 60).toInt()
                var remainingTime =
                    if (minutes < 10) "0" + minutes + ":" else "$minutes:"
                remainingTime += if (seconds < 10) "0$seconds" else seconds
                // Text changes only while recording and before the recorded button is shown, so a
                // late tick cannot overwrite the well-done message.
                if (!binding.btnVideoRecorded.isVisible && isPlaying) binding.progressText.text =
                    remainingTime
            }

            // Nothing happens when the countdown ends; stopping comes from the button's
            // onRecordFinish or from a touch.
            override fun onFinish() {
            }
        }
        timer.start()
    }
}
