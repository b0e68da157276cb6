/*
 * Shows a paged welcome carousel with a dot indicator and one button that moves to the next page
 * or, on the last page, hands control to the presenter. setup runs in a fixed order: it wires the
 * click listener, links and starts the presenter, applies theme colours, and then builds the
 * adapter from itemList, which setItemsList must already have filled. prevPage holds the index of
 * the page now shown, and both the page callback and the button read it.
 */
package com.sdk.getidlib.ui.features.welcome

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.databinding.FragmentWelcomeBinding
import com.sdk.getidlib.model.app.welcome.WelcomeItem
import com.sdk.getidlib.presentation.features.welcome.WelcomeContract
import com.sdk.getidlib.presentation.features.welcome.WelcomePresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

class WelcomeFragment :
    BaseFragment<FragmentWelcomeBinding, WelcomeContract.Presenter>(),
    WelcomeContract.View {

    /**
     * Index of the currently selected page, despite the name; it starts at 0 to match the first
     * page and is changed only in onPageSelected.
     */
    var prevPage = 0
    private lateinit var itemList: List<WelcomeItem>
    override val presenter: WelcomeContract.Presenter by lazy {
        WelcomePresenter()
    }
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentWelcomeBinding =
        FragmentWelcomeBinding::inflate

    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        setViews()
        presenter.setView(this)
        presenter.onStart()
        setDesign()
        // itemList must already be set at this point; if setItemsList has not run, reading the
        // lateinit field throws UninitializedPropertyAccessException.
        val adapter = WelcomeItemsAdapter(itemList)
        binding.viewPager.adapter = adapter
        // Each of these two drawables is built once and shared by every tab, and both are tinted
        // with the theme accent colour.
        val pageSelector = tintedDrawable(R.drawable.tab_pager_selector)
        val pageDefault = tintedDrawable(R.drawable.default_pager_dot)

        binding.viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Move the highlighted dot from the previous page to the selected one
                    binding.pagerTabLayout.getTabAt(prevPage)?.view?.background = pageDefault
                    binding.pagerTabLayout.getTabAt(position)?.view?.background = pageSelector
                    prevPage = position
                }
            }
        )
        // The mediator creates one tab per adapter page and gives each the plain dot; the callback
        // above then swaps in the selected dot.
        TabLayoutMediator(binding.pagerTabLayout, binding.viewPager) { tab, _ ->
            tab.view.background = pageDefault
        }.attach()
    }

    override fun setItemsList(items: List<WelcomeItem>) {
        this.itemList = items
    }

    override fun setAgreeButtonTitle(title: String) {
        binding.btnDone.text = title
    }

    override fun setTranslation() {}

    private fun setDesign(){
        binding.btnDone.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        binding.pagerTabLayout.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        changeAcceptBackground()
    }

    private fun setViews() {
        binding.btnDone.setOnClickListener {
            // Example: with three items, a press on page 2 (3 - 1) calls presenter.next(), and a
            // press on page 0 or 1 moves to prevPage + 1; with an empty list, 0 never equals -1.
            if (isLastItem()) {
                presenter.next()
            } else {
                binding.viewPager.currentItem = prevPage + 1
            }
        }
    }

    private fun tintedDrawable(resId: Int): Drawable? {
        val image = ResourcesCompat.getDrawable(resources, resId, null)
        // SRC_ATOP paints the accent colour only over the drawable's opaque pixels, so the dot
        // keeps its shape and takes on the theme colour.
        image?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ColorUtils.parse(ThemeInstance.theme.accentColor),
            BlendModeCompat.SRC_ATOP
        )
        return image
    }

    private fun isLastItem(): Boolean {
        return prevPage == itemList.size - 1
    }

    private fun changeAcceptBackground() {
        val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient)
        drawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            true
        )
        binding.btnDone.background = drawable
    }
}
