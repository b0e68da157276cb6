package com.sdk.getidlib.ui.view.customViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * A white cover, transparent until blink() flashes it, like a camera shutter.
 */
class BlinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    init {
        setBackgroundColor(Color.WHITE)
        alpha = 0f
    }

    fun blink() {
        animate().cancel()
        alpha = 1f
        animate().alpha(0f).setDuration(BLINK_DURATION).start()
    }

    private companion object {
        const val BLINK_DURATION = 250L
    }
}
