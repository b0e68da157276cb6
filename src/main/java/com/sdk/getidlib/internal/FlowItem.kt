/*
 * A closed set of flow steps. Each subtype wraps the matching Configuration class, so a when over
 * FlowItem covers every kind of step.
 */
package com.sdk.getidlib.internal

sealed class FlowItem {
    data class Document(val configuration: Configuration.Document) : FlowItem()
    data class Selfie(val configuration: Configuration.Selfie) : FlowItem()
    data class Thanks(val configuration: Configuration.Thanks) : FlowItem()
    data class Welcome(val configuration: Configuration.Welcome) : FlowItem()
    data class Form(val configuration: Configuration.Form) : FlowItem()
}
