/*
 * Maps four log levels to lowercase text codes; getLogLevel matches a code exactly,
 * case-sensitively, and returns null when the text matches none.
 */
package com.sdk.getidlib.internal

enum class LogLevel(val rawValue: String) {
    DEBUG("debug"),
    INFO("info"),
    WARNING("warning"),
    ERROR("error");

    companion object {
        fun getLogLevel(rawValue: String): LogLevel? {
            for (level in LogLevel.values()) {
                if (level.rawValue == rawValue) return level
            }

            return null
        }
    }
}
