/*
 * Common base for flow screens. It inflates the subclass's binding, runs the subclass's setup, and
 * forwards toolbar, title, logo and error-dialog requests to GetIdActivity when that is the host.
 * It also holds helpers the screens share: logo loading, toasts, hiding the keyboard, cropping a
 * camera bitmap to an on-screen frame, and the agree button title taken from the router's position
 * in the flow. The binding exists only between onCreateView and onDestroyView.
 */
package com.sdk.getidlib.ui.global

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.loadLogo
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.setup.createSetupRepository
import com.sdk.getidlib.model.entity.configuration.Logo
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.common.ActionBarMode

/**
 * A flow screen. Once its view exists, setup() runs (it attaches and starts the presenter), then
 * the agree button gets its title from the flow position, then setTranslation() sets the texts.
 */
abstract class BaseFragment<VB : ViewBinding, P : BaseContract.Presenter<*>> : Fragment(), BaseContract.View {

    /**
     * Supplied by each subclass. setup must attach the view to it and start it.
     */
    abstract val presenter: P

    /**
     * Usually a generated binding's inflate reference. It is called with attachToParent false so
     * that the fragment manager adds the root itself.
     */
    abstract val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> VB

    /**
     * Null outside the view's lifetime. onDestroyView clears it so the fragment keeps no views
     * after they are destroyed.
     */
    private var _binding: VB? = null

    /**
     * Valid from onCreateView until onDestroyView.
     */
    val binding: VB get() = _binding!!

    abstract fun setup()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater needs a parent for the layout params; a detached frame serves without a container.
        _binding = bindingInflater(inflater, container ?: FrameLayout(inflater.context), false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup runs first, so the agree title and the translations land on views and presenter
        // state it has already prepared.
        setup()
        agreeButtonTitle()?.let { setAgreeButtonTitle(it) }
        setTranslation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Default: back goes to the activity's presenter, which steps back or leaves the flow.
     */
    open fun onBackPressed() {
        (activity as? GetIdActivity)?.let { it.presenter.backPressed(it.supportFragmentManager.backStackEntryCount) }
    }

    /**
     * These forwarders do nothing when the host is not a GetIdActivity or the fragment is
     * detached, since activity is null then.
     */
    override fun changeToolbarMode(mode: ActionBarMode) {
        (activity as? GetIdActivity)?.changeToolbarMode(mode)
    }

    override fun changeTitleToolbar(title: String) {
        (activity as? GetIdActivity)?.changeTitleToolbar(title)
    }

    override fun setLogo(logo: Logo?) {
        (activity as? GetIdActivity)?.setLogo(logo)
    }

    override fun showErrorDialog(header: String, description: String) {
        (activity as? GetIdActivity)?.showErrorDialog(header, description)
    }

    /**
     * Screens without an agree button ignore its title.
     */
    override fun setAgreeButtonTitle(title: String) {}

    /**
     * Shows the configuration's custom logo, if there is one; otherwise the view stays as laid out.
     */
    fun setLogoImageView(view: ImageView) {
        createSetupRepository().customLogo?.let { view.loadLogo(it) }
    }

    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun hideKeyboard() {
        // Nothing happens when no view has focus or the fragment has no activity.
        val view = activity?.currentFocus ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    /**
     * Crops a camera picture to the part under the frame view, measured against the camera view
     * that showed it.
     */
    fun resizeBitmapByFrame(bitmap: Bitmap, frame: View, camera: View): Bitmap {
        // Both positions are in window coordinates, so their difference is the frame's offset
        // inside the camera view.
        val frameLocation = IntArray(2).also { frame.getLocationInWindow(it) }
        val cameraLocation = IntArray(2).also { camera.getLocationInWindow(it) }
        // The scale maps view pixels to bitmap pixels, on the assumption that the bitmap covers
        // the camera view exactly. Example: a 1000×2000 view with a 2000×4000 bitmap gives a scale
        // of 2. A frame at window position (100, 500), 800×500 in size, over a camera view at (0,
        // 100), then gives left 200, top 800, width 1600 and height 1000.
        val scaleX = bitmap.width.toFloat() / camera.width
        val scaleY = bitmap.height.toFloat() / camera.height
        // Each bound is clamped so the crop starts inside the bitmap, is at least one pixel in
        // each direction and stops at the bitmap's edge. This keeps createBitmap from throwing
        // when the frame overhangs the camera view.
        val left = ((frameLocation[0] - cameraLocation[0]) * scaleX).toInt().coerceIn(0, bitmap.width - 1)
        val top = ((frameLocation[1] - cameraLocation[1]) * scaleY).toInt().coerceIn(0, bitmap.height - 1)
        val width = (frame.width * scaleX).toInt().coerceIn(1, bitmap.width - left)
        val height = (frame.height * scaleY).toInt().coerceIn(1, bitmap.height - top)
        return Bitmap.createBitmap(bitmap, left, top, width, height)
    }

    /**
     * "Finish" where this screen ends the flow or comes right before its end, else "Continue".
     */
    private fun agreeButtonTitle(): String? {
        // Without the SDK container there is no title, and the button keeps the text from its
        // layout.
        val di = GetIDSDK.di ?: return null
        // The state comes from the router, which knows this screen's position in the flow.
        return when (di.navigation.router().agreeButtonState) {
            FlowScreenPositionState.NEXT_LAST, FlowScreenPositionState.CURRENT_LAST ->
                Localization.translation(TranslationKey.GLOBAL_SHARED_FINISH)
            else -> Localization.translation(TranslationKey.GLOBAL_SHARED_CONTINUE)
        }
    }
}
