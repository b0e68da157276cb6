/*
 * Small view helpers for visibility, colours, toasts, timestamps and logos. Every colour goes
 * through ColorUtils.parse, so all the helpers accept the same string formats, and loadLogo reads
 * the running flow's JWT at the moment it is called.
 */
package com.sdk.getidlib.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.entity.configuration.Logo
import com.sdk.getidlib.utils.ColorUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Invisible: the view keeps its space in the layout.
 */
fun View.hide() {
    visibility = View.INVISIBLE
}

/**
 * True only for VISIBLE; a view inside a hidden parent still counts as visible here.
 */
val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * A hidden view is made invisible, or gone (no space kept) when [gone] is true.
 */
fun View.setVisibility(visible: Boolean, gone: Boolean = false) {
    // visible wins over gone: (true, true) gives VISIBLE, (false, true) gives GONE and (false,
    // false) gives INVISIBLE.
    visibility = when {
        visible -> View.VISIBLE
        gone -> View.GONE
        else -> View.INVISIBLE
    }
}

fun TextView.setTextColor(hexColor: String) {
    setTextColor(ColorUtils.parse(hexColor))
}

/**
 * Tints with the colour, or with the colour at 60% opacity when not active.
 */
fun Drawable?.addTint(hexColor: String, isActive: Boolean) {
    // A null drawable is left alone; the inactive tint has alpha 153 of 255.
    this?.setTint(
        if (isActive) ColorUtils.parse(hexColor) else ColorTransparentUtils.transparentColor60(hexColor)
    )
}

fun Context.showLongToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * The current time in ISO-8601, UTC, e.g. "2024-05-01T12:30:00.000Z".
 */
fun getCurrentDateTime(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        // Each call builds its own formatter, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads. Without the UTC zone the device zone would be used while the
        // literal Z still claimed UTC.
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(Date())

/**
 * Loads the configured logo; a cicToken logo is fetched with the flow's JWT.
 */
internal fun ImageView.loadLogo(logo: Logo) {
    val jwt = GetIDSDK.di?.storage?.preferences?.jwt
    // Without a flow or a stored JWT, the plain url is loaded even for a cicToken logo, with no
    // Authorization header.
    val model: Any =
        if (logo.cicToken && jwt != null) GlideUrl(logo.url, LazyHeaders.Builder().addHeader("Authorization", "Bearer $jwt").build())
        else logo.url
    Glide.with(this).load(model).into(this)
}
