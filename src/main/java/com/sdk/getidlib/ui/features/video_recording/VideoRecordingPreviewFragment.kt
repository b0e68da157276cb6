/*
 * Preview screen for a recorded video. setup wires the two buttons to the presenter, binds and
 * starts the presenter, and then applies the theme. The presenter answers with showVideo and the
 * agree title. Playback is stopped in onDestroyView before the base class drops the binding.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.databinding.FragmentVideoRecordingPreviewBinding
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewContract
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewPresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.File

/**
 * Plays the recorded video in a loop; the person retakes it or uses it.
 */
class VideoRecordingPreviewFragment :
    BaseFragment<FragmentVideoRecordingPreviewBinding, VideoRecordingPreviewContract.Presenter>(),
    VideoRecordingPreviewContract.View {

    /**
     * Lazy, so the presenter is created on its first use in setup.
     */
    override val presenter: VideoRecordingPreviewContract.Presenter by lazy { VideoRecordingPreviewPresenter() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentVideoRecordingPreviewBinding =
        FragmentVideoRecordingPreviewBinding::inflate

    /**
     * The logo and button listeners are set before onStart, so the presenter's first calls find a
     * ready screen; the theme is applied after it.
     */
    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        setViews()
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    override fun onDestroyView() {
        // This must come before super, because BaseFragment clears the binding there and binding
        // throws after that.
        binding.videoView.stopPlayback()
        super.onDestroyView()
    }

    override fun setTranslation() {
        binding.tvRetake.text = Localization.translation(TranslationKey.GLOBAL_SHARED_RETAKE)
    }

    // The use button is the screen's agree button.
    override fun setAgreeButtonTitle(title: String) {
        binding.tvUseVideo.text = title
    }

    override fun showVideo(file: File) {
        binding.videoView.apply {
            // The MediaPlayer is handed over only in the prepared callback, so looping is set
            // there. VideoView holds the start() request until the video is prepared.
            setOnPreparedListener { it.isLooping = true }
            setVideoURI(Uri.fromFile(file))
            start()
        }
    }

    private fun setViews() {
        binding.tvRetake.setOnClickListener { presenter.onRetakeClicked() }
        binding.tvUseVideo.setOnClickListener { presenter.onUseVideoClicked() }
    }

    private fun setDesign() = with(ThemeInstance.theme) {
        binding.root.setBackgroundColor(ColorUtils.parse(primaryBackgroundColor))
        // The layout direction comes from the presenter, not from the device locale.
        binding.root.layoutDirection = if (presenter.isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.tvRetake.setTextColor(ColorUtils.parse(secondaryButtonTextColor))
        binding.tvUseVideo.setTextColor(ColorUtils.parse(primaryButtonTextColor))
        // The shared gradient background is tinted with the theme's primary button colour,
        // converted to hex.
        binding.tvUseVideo.background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient).apply {
            addTint(ColorUtils.getHex(primaryButtonBackgroundColor), true)
        }
    }
}
