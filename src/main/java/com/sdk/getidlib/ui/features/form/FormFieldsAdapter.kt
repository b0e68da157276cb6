/*
 * Shows an editable form in a RecyclerView. Each row is bound from a FormField and writes user
 * edits straight back into that object's value, then calls onUpdateData so the host can react.
 * Pickers write by setting the text field's text, which fires the same text watcher, so every kind
 * of edit ends in updateValue. The isBinding flag keeps the text and check changes that bind makes
 * itself from being stored as edits. The host supplies itemList, the sex and country choices and
 * the listener. The date pattern is chosen by the isRTL flag.
 */
package com.sdk.getidlib.ui.features.form

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.databinding.ItemFormFieldBinding
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One row per form field. Text is typed; a date, sex or country is picked on tap; a boolean is a
 * check box; a file is asked for through the listener. Every change is written into the field's
 * value and reported with onUpdateData.
 */
class FormFieldsAdapter(private val isRTL: Boolean) : RecyclerView.Adapter<FormFieldsAdapter.ViewHolder>() {

    /**
     * Assigning a new list redraws every row. Changing values inside the list sends no
     * notification; row edits come from the rows' own views, so those views already show the new
     * values.
     */
    var itemList: ArrayList<FormField> = arrayListOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Both choice lists are read only when a picker opens, so changing them needs no notify. An
     * empty list gives a dialog with no items.
     */
    var sexList: ArrayList<String> = arrayListOf()

    var countryList: List<String> = emptyList()

    private var actionListener: RecyclerActionListener? = null

    fun setActionListener(listener: RecyclerActionListener) {
        actionListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemFormFieldBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(itemList[position])

    override fun getItemCount(): Int = itemList.size

    inner class ViewHolder(private val binding: ItemFormFieldBinding) : RecyclerView.ViewHolder(binding.root) {

        // Set while bind fills the views, so that filling them is not taken for an edit
        private var isBinding = false

        /**
         * Looked up when an event happens rather than captured at bind time, so a recycled holder
         * edits the field now at its position.
         */
        private val item: FormField get() = itemList[bindingAdapterPosition]

        // Right-to-left forms hold their dates day first; the presenter turns them back
        private val dateFormat = SimpleDateFormat(if (isRTL) "dd-MM-yyyy" else "yyyy-MM-dd", Locale.US)

        /**
         * The listeners are set once per holder, not on every bind, which is why they look up item
         * at the moment of the event.
         */
        init {
            // This watcher also fires for the setText that bind makes; the isBinding check drops
            // those calls.
            binding.etValue.doAfterTextChanged { if (!isBinding) updateValue(it.toString()) }
            binding.etValue.setOnClickListener {
                when (item.valueType) {
                    FormValueType.DATE -> pickDate()
                    FormValueType.SEX -> pickFrom(sexList)
                    FormValueType.COUNTRY -> pickFrom(countryList)
                    else -> Unit
                }
            }
            // A boolean value is stored as "true" or "false", the strings that bind reads back
            // with toBoolean.
            binding.cbValue.setOnCheckedChangeListener { _, isChecked -> if (!isBinding) updateValue(isChecked.toString()) }
            binding.btnFile.setOnClickListener {
                actionListener?.onHideKeyboard()
                // The host gets the row's current position. The button shows the picked file's
                // name only after the row is bound again, because that label is set from
                // field.file in bind.
                actionListener?.getFile(bindingAdapterPosition)
            }
        }

        fun bind(field: FormField) {
            // isBinding is set first and cleared last, so every setText and isChecked below runs
            // with the listeners muted.
            isBinding = true
            val type = field.valueType
            binding.root.layoutDirection = if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            binding.tvTitle.text = field.title
            binding.tvTitle.setTextColor(ThemeInstance.theme.secondaryTextColor)

            binding.etValue.apply {
                // Each row shows one control: the text field for every type except boolean and
                // file, the check box for boolean, and the button for file.
                setVisibility(type != FormValueType.BOOLEAN && type != FormValueType.FILE, true)
                // Only text is typed; the other values come from a picker
                isFocusable = type == FormValueType.TEXT
                isFocusableInTouchMode = type == FormValueType.TEXT
                hint = field.placeholder
                setText(field.value)
                setTextColor(ThemeInstance.theme.primaryTextColor)
            }

            binding.cbValue.setVisibility(type == FormValueType.BOOLEAN, true)
            // Only "true", in any letter case, checks the box; any other value leaves it
            // unchecked.
            binding.cbValue.isChecked = field.value.toBoolean()

            binding.btnFile.setVisibility(type == FormValueType.FILE, true)
            // The label falls back in order from the picked file's name, to the placeholder, to
            // the title.
            binding.btnFile.text = field.file?.name ?: field.placeholder ?: field.title
            isBinding = false
        }

        /**
         * Changes the FormField held in itemList, the list the host assigned, and then tells the
         * host.
         */
        private fun updateValue(value: String) {
            item.value = value
            actionListener?.onUpdateData()
        }

        private fun pickDate() {
            actionListener?.onHideKeyboard()
            val calendar = Calendar.getInstance()
            try {
                dateFormat.parse(item.value)?.let { calendar.time = it }
            } catch (e: ParseException) {
                // No date yet: the picker starts at today
            }
            DatePickerDialog(
                itemView.context,
                { _, year, month, day ->
                    calendar.set(year, month, day)
                    // The picker's month is zero-based like Calendar's, so it is set unchanged.
                    // The result is written as text so the watcher stores it, in the same pattern
                    // that bind shows.
                    binding.etValue.setText(dateFormat.format(calendar.time))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        /**
         * The chosen entry goes into the text field, whose watcher stores it as the value. A
         * dialog built with setItems closes when an item is picked.
         */
        private fun pickFrom(values: List<String>) {
            actionListener?.onHideKeyboard()
            AlertDialog.Builder(itemView.context)
                .setTitle(item.title)
                .setItems(values.toTypedArray()) { _, which -> binding.etValue.setText(values[which]) }
                .show()
        }
    }
}
