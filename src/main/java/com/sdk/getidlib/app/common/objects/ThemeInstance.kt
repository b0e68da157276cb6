/*
 * A process-wide, replaceable theme that starts as a default Theme().
 */
package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.configuration.Theme

/**
 * The theme of the running flow; the configuration request replaces the default.
 */
object ThemeInstance {
    var theme: Theme = Theme()
}
