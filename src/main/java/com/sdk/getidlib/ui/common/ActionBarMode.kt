/*
 * Toolbar states a screen asks for: one action shown, hidden, or gone.
 */
package com.sdk.getidlib.ui.common

enum class ActionBarMode {
    PLUS,
    BACK,
    HIDE,
    DONE,
    GONE
}
