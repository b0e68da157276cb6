/*
 * Kinds of input a FormField can take.
 */
package com.sdk.getidlib.model.app.form

enum class FormValueType {
    TEXT,
    DATE,
    SEX,
    COUNTRY,
    BOOLEAN,
    FILE
}
