/*
 * Binds the views of the fragment_choosing_document_type layout: a description text, an
 * EditSpinner field, a radio group and a text view used as the choose button. inflate hands the
 * inflated root to bind, and bind only wraps it, so it can also wrap a root inflated elsewhere
 * that has the same ids.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.reginald.editspinner.EditSpinner;
import com.sdk.getidlib.R;

public final class FragmentChoosingDocumentTypeBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final ImageView ivPoweredby;
    public final TextView tvChooseDocumentDescription;
    public final EditSpinner eSField;
    public final RadioGroup radioGroup;
    public final TextView btnChooseDocument;

    private FragmentChoosingDocumentTypeBinding(View root) {
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        rootView = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        tvChooseDocumentDescription = Views.find(root, R.id.tv_choose_document_description);
        eSField = Views.find(root, R.id.e_s_field);
        radioGroup = Views.find(root, R.id.radio_group);
        btnChooseDocument = Views.find(root, R.id.btn_choose_document);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only the three-argument inflate exists here, so callers always pass the parent and whether
     * to attach.
     */
    public static FragmentChoosingDocumentTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_choosing_document_type, parent, attachToParent));
    }

    public static FragmentChoosingDocumentTypeBinding bind(View rootView) {
        return new FragmentChoosingDocumentTypeBinding(rootView);
    }
}
