/*
 * Keeps the JWT in a private preferences file that lasts across sessions. jwt never returns null,
 * since an unset token reads as empty. Both writes use apply, which updates memory at once and
 * writes to disk later.
 */
package com.sdk.getidlib.model.data.cache.local

import android.content.Context
import com.sdk.getidlib.helpers.empty

/**
 * Values kept in the SDK's own SharedPreferences file.
 */
class AppPreferences(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    val jwt: String
        get() = preferences.getString(KEY_JWT, null) ?: String.empty

    fun setJwt(token: String) {
        preferences.edit().putString(KEY_JWT, token).apply()
    }

    fun clear() {
        // Removes every key in this file, not only the JWT.
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "getid_sdk_preferences"
        private const val KEY_JWT = "jwt"
    }
}
