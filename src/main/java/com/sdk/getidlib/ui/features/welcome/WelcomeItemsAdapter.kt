/*
 * Turns each WelcomeItem into one pager page, showing its title and description in theme text
 * colours and drawing its SVG inside a WebView. The list is fixed when the adapter is built and
 * getItemCount reports its size, so each page is the list entry at the same position.
 */
package com.sdk.getidlib.ui.features.welcome

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.databinding.WelcomeItemBinding
import com.sdk.getidlib.helpers.BitmapUtil
import com.sdk.getidlib.model.app.welcome.WelcomeItem
import com.sdk.getidlib.utils.ColorUtils

class WelcomeItemsAdapter(private val itemsList: List<WelcomeItem>) :
    RecyclerView.Adapter<WelcomeItemsAdapter.ItemViewHolder>() {

    class ItemViewHolder(val binding: WelcomeItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = WelcomeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = itemsList[position]
        holder.binding.tvTitle.text = item.title
        holder.binding.tvTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        holder.binding.tvShortDescription.text = item.description
        holder.binding.tvShortDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

        val svgImage = BitmapUtil.loadSvg(item.svg, holder.binding.webView.context)
        // The SVG markup is loaded directly with a null base URL; if loadSvg returns null, an
        // empty string is loaded instead and the image area stays blank.
        holder.binding.webView.loadDataWithBaseURL(null, svgImage ?: "", "image/svg+xml", "utf-8", null)

        // transparent background behind the SVG
        holder.binding.webView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun getItemCount(): Int = itemsList.size
}
