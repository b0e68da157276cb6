package com.sdk.getidlib.model.app.welcome

/**
 * One welcome page; svg is the name of an SVG file in the assets.
 */
class WelcomeItem(val title: String, val description: String, val svg: String)
