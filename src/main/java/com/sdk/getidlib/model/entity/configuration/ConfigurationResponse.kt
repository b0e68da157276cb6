/*
 * Maps the configuration body. Every part may be missing, so each is declared nullable with a null
 * default, except platformSpecific, which defaults to an empty instance.
 */
package com.sdk.getidlib.model.entity.configuration

/**
 * Body of the configuration request: the flow steps, the theme, the logo.
 */
class ConfigurationResponse(
    val flow: List<Flow>? = null,
    val styles: Styles? = null,
    val settings: Settings? = null,
    val platformSpecific: PlatformSpecific = PlatformSpecific()
)

class Styles(val theme: Theme? = null)

class Settings(val logo: Logo? = null)

class PlatformSpecific(val web: Web? = null)

class Web(val customLogo: String? = null)
