/*
 * Callbacks from list rows to the screen hosting them. FormFieldsAdapter calls onHideKeyboard
 * before it opens any picker.
 */
package com.sdk.getidlib.ui.common.recycler

/**
 * What a list's rows ask of the screen that holds the list.
 */
interface RecyclerActionListener {
    fun onHideKeyboard()

    /**
     * A row changed its item's value.
     */
    fun onUpdateData()

    /**
     * The row at this position wants a file picked for its item.
     */
    fun getFile(position: Int)
}
