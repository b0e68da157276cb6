/*
 * Wraps the application so that its JSON sits under an "application" key.
 */
package com.sdk.getidlib.model.entity.ea

class EnvelopedAppRequest(val application: EnvelopedApplication)
