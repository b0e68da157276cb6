/*
 * Errors the SDK reports: an unexpected failure, or a configuration that was not received.
 */
package com.sdk.getidlib.model.entity.events

enum class GetIDError {
    UNEXPECTED_ERROR,
    FAILED_TO_RECEIVE_CONFIGURATION
}
