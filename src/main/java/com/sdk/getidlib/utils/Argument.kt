package com.sdk.getidlib.utils

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * Reads a fragment argument by key, or gives [default] when the argument is missing.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T> argument(key: String, default: T): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, _ -> fragment.arguments?.get(key) as T? ?: default }
