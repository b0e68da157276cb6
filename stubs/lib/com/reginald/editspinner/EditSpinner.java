// Stand-in for the EditSpinner widget library (not served by any registry), written from this library's callers.
package com.reginald.editspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * An edit field whose click opens its adapter's items in a drop-down under it; choosing one sets the
 * field's text (through the item converter, else the item's toString) and tells the item-click listener.
 */
public class EditSpinner extends EditText {
    public interface ItemConverter {
        String convertItemToString(Object selectedItem);
    }

    private final ListPopupWindow popup;
    private ItemConverter itemConverter;
    private AdapterView.OnItemClickListener onItemClickListener;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            setText(itemConverter != null ? itemConverter.convertItemToString(item) : String.valueOf(item));
            popup.dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        setOnClickListener(view -> popup.show());
    }

    /** A field that is not editable takes no focus or typing; its text comes from the drop-down only. */
    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        setLongClickable(editable);
    }

    public void setAdapter(ListAdapter adapter) {
        popup.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setItemConverter(ItemConverter converter) {
        itemConverter = converter;
    }
}
