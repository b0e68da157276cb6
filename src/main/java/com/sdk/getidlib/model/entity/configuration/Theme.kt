package com.sdk.getidlib.model.entity.configuration

/**
 * Colours as "#RRGGBB" or "#RRGGBBAA". Members missing from the server's theme keep these values.
 */
class Theme(
    val primaryBackgroundColor: String = "#FFFFFF",
    val primaryTextColor: String = "#1F1F1F",
    val secondaryTextColor: String = "#5F6368",
    val accentColor: String = "#1A73E8",
    val primaryButtonBackgroundColor: String = "#1A73E8",
    val primaryButtonTextColor: String = "#FFFFFF",
    val secondaryButtonBackgroundColor: String = "#E8F0FE",
    val secondaryButtonTextColor: String = "#1A73E8",
    val errorColor: String = "#D93025",
    val successColor: String = "#1E8E3E",
    val warningColor: String = "#F29900",
    val cameraOverlayBackgroundColor: String = "#000000B3",
    val cameraOverlayTextColor: String = "#FFFFFF",
    val inputBackgroundColor: String = "#FFFFFF",
    val inputBorderColor: String = "#DADCE0",
    val inputActiveBorderColor: String = "#1A73E8",
    val mobileCameraBackgroundColor: String = "#000000",
    val mobileCameraButtonColor: String = "#FFFFFF"
)
