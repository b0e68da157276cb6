/*
 * Shows a sending-data panel with a looping, stepped progress animation and swaps to an error
 * panel with cancel and try-again buttons when the presenter asks. setup registers this view with
 * the presenter and starts it, then wires up the views and applies the theme. The presenter drives
 * the screen state through showProgressView and showErrorView, each of which shows one panel and
 * hides the other. Colours come from ThemeInstance, mostly passed through ColorTransparentUtils
 * helpers, and texts come from Localization.
 */
package com.sdk.getidlib.ui.features.loading

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.databinding.FragmentLoadingBinding
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.presentation.features.loading.LoadingPresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlin.math.floor

internal class LoadingFragment() :
    BaseFragment<FragmentLoadingBinding, LoadingContract.Presenter>(), LoadingContract.View {

    companion object {
        /**
         * Number of discrete steps each animation cycle is quantised into; used by the
         * interpolator in getLoadAnimation.
         */
        private const val ANIM_FRAME_COUNT = 20
    }

    override val presenter: LoadingContract.Presenter by lazy {
        LoadingPresenter()
    }

    override val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> FragmentLoadingBinding =
        FragmentLoadingBinding::inflate

    override fun setup() {
        // setView precedes onStart so any callbacks the presenter makes while starting have a view
        // to reach.
        presenter.setView(this)
        presenter.onStart()

        initView()
        setDesign()
    }

    /**
     * Progress and error panels are toggled as a pair, so the two never appear together.
     */
    override fun showProgressView() {
        binding.sendingData.clSending.show()
        binding.loadingError.clLoadingError.gone()
    }

    override fun showErrorView() {
        binding.sendingData.clSending.gone()
        binding.loadingError.clLoadingError.show()
    }

    /**
     * The empty body means back presses have no effect on this screen.
     */
    override fun onBackPressed() {

    }

    override fun setTranslation() {
        binding.sendingData.tvSending.text = Localization.translation(TranslationKey.SUBMISSION__SENDINGDATA)

        binding.loadingError.tvError.text = Localization.translation(TranslationKey.ERRORS_VERIFYDATA_TITLE)
        binding.loadingError.tvErrorDescription.text = Localization.translation(TranslationKey.ERRORS_VERIFYDATA_DESCRIPTION)
        binding.loadingError.btnCancel.text = Localization.translation(TranslationKey.GLOBAL_SHARED_CANCEL)
        binding.loadingError.btnTryAgain.text = Localization.translation(TranslationKey.GLOBAL_SHARED_TRYAGAIN)
    }

    /**
     * The colours here are read from the theme once, at setup, and are not reapplied if the theme
     * changes later.
     */
    private fun setDesign() {
        binding.loadingContainer.background.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )
        binding.sendingData.ivAnim.setColorFilter(
            ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
            PorterDuff.Mode.SRC_IN
        )
        binding.sendingData.tvSending.setTextColor(
            ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
        )
        // The background may be null, hence the safe call. SRC_IN keeps the drawable's shape but
        // paints it in the button colour.
        binding.loadingError.btnCancel.background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
            BlendModeCompat.SRC_IN
        )
        binding.loadingError.tvError.setTextColor(
            ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
        )
        binding.loadingError.tvErrorDescription.setTextColor(
            ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
        )
        binding.loadingError.btnCancel.setTextColor(
            ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonTextColor))
        )

        // The try-again button receives a separately tinted drawable instead of a colour filter.
        changeAcceptBackground()
    }

    private fun initView() {
        // The animation starts at setup whichever panel the presenter later shows.
        binding.sendingData.ivAnim.startAnimation(getLoadAnimation())

        binding.loadingError.btnCancel.setOnClickListener {
            presenter.onClickCancel()
        }
        binding.loadingError.btnTryAgain.setOnClickListener {
            presenter.onClickTryAgain()
        }
    }

    /**
     * Returns the progress animation, stepped into ANIM_FRAME_COUNT frames.
     */
    private fun getLoadAnimation(): Animation {
        val animation = AnimationUtils.loadAnimation(context, R.anim.progress_anim)
        // Replaces any duration defined in the animation resource with 1000 ms per cycle.
        animation.duration = 1000
        // Input is floored to multiples of 1/20; for example 0.37 gives floor(7.4)/20 = 0.35.
        // Progress therefore jumps in 20 steps of 0.05, each lasting about 50 ms.
        animation.interpolator = Interpolator { input ->
            (floor(input * ANIM_FRAME_COUNT) / ANIM_FRAME_COUNT)
        }
        return animation
    }

    private fun changeAcceptBackground() {
        // requireContext throws if the fragment has no context; here it runs from setDesign during
        // setup.
        val acceptIcon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient).apply {
            addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        }
        binding.loadingError.btnTryAgain.background = acceptIcon
    }
}
