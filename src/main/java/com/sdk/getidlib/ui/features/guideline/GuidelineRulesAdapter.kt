/*
 * Displays a list of rule strings in a RecyclerView, one row for each string. onCreateViewHolder
 * inflates a row binding and wraps it in a ViewHolder. onBindViewHolder then fills in the row's
 * text and colours it from the current theme. It also attaches a tinted check icon, which the
 * isRTL flag places on the right or the left of the text.
 */
package com.sdk.getidlib.ui.features.guideline

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.databinding.ItemGuidelineRulesBinding
import com.sdk.getidlib.utils.ColorUtils

class GuidelineRulesAdapter(
    private val rulesList: List<String>,
    private val context: Context,
    private val isRTL: Boolean
) : RecyclerView.Adapter<GuidelineRulesAdapter.ViewHolder>() {

    inner class ViewHolder(
        val binding: ItemGuidelineRulesBinding
    ): RecyclerView.ViewHolder(binding.root) {
        var ruleTextView: TextView = binding.tvGuidelineRule
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemGuidelineRulesBinding.inflate(
            layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ruleTextView.text = rulesList[position]
        holder.ruleTextView.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
        )
        // The icon is loaded and tinted with the theme's success colour on each bind, so it
        // follows whatever theme is current when the row is bound.
        val doneIcon = AppCompatResources.getDrawable(context, R.drawable.ic_rule_guideline)
            .apply {
                addTint(ColorUtils.getHex(ThemeInstance.theme.successColor), true)
            }

        // For right-to-left layouts the icon goes at the right, after the text; otherwise it goes
        // at the left, before the rule text.
        if (isRTL) {
            holder.ruleTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                doneIcon,
                null
            )
        } else {
            holder.ruleTextView.setCompoundDrawablesWithIntrinsicBounds(
            doneIcon,
            null,
            null,
            null
            )
        }
    }

    /**
     * The row count equals the number of rules, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return rulesList.size
    }
}
