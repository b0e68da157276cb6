/*
 * Backs an EditSpinner's list of country codes. The field view and each drop-down row are
 * relabelled with the translated country name and recoloured, and a picked code is turned into
 * that same name for the field.
 */
package com.sdk.getidlib.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.app.common.objects.Localization

/**
 * Drop-down rows of country names in the theme's colours: the items are country codes, shown (and
 * put in the field once picked) by their translated names. The layout's root must be a TextView.
 */
class CountryArrayAdapter(
    context: Context,
    @LayoutRes resource: Int,
    private val items: List<String>,
    @ColorInt private val textColor: Int,
    @ColorInt private val backgroundColor: Int
) : ArrayAdapter<String>(context, resource, items), EditSpinner.ItemConverter {

    /**
     * Returns the code rather than the displayed name, so the spinner's converter and any other
     * caller get codes back.
     */
    override fun getItem(position: Int): String = items[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        colored(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        colored(super.getDropDownView(position, convertView, parent), position)

    // The text shown in the field once a row is picked
    override fun convertItemToString(selectedItem: Any?): String = selectedItem?.toString()?.let(::shown) ?: ""

    private fun shown(code: String): String = Localization.translatedCountry(code) ?: code

    /**
     * Works on the new or recycled view from ArrayAdapter and overwrites its text by position. The
     * cast throws if the layout's root is not a TextView.
     */
    private fun colored(view: View, position: Int): View = view.apply {
        (this as TextView).text = shown(items[position])
        setTextColor(textColor)
        setBackgroundColor(backgroundColor)
    }
}
