/*
 * Holds typed references to one row of the item_form_field layout. A row has a title plus three
 * kinds of input: an EditText, a CheckBox and a file button. Instances come from inflate, which
 * takes a parent and an attach flag, as list rows usually do, or from bind with an existing row
 * view.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ItemFormFieldBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final EditText etValue;
    public final CheckBox cbValue;
    public final TextView btnFile;

    private ItemFormFieldBinding(View root) {
        // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
        rootView = (LinearLayout) root;
        tvTitle = Views.find(root, R.id.tv_title);
        // All three input views are resolved for every row. This class does not decide which of
        // them is shown for a given field.
        etValue = Views.find(root, R.id.et_value);
        cbValue = Views.find(root, R.id.cb_value);
        btnFile = Views.find(root, R.id.btn_file);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemFormFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.item_form_field, parent, attachToParent));
    }

    public static ItemFormFieldBinding bind(View rootView) {
        return new ItemFormFieldBinding(rootView);
    }
}
