/*
 * Binds the view_document_field layout, whose root is a single AppCompatRadioButton. It is the
 * only binding here with a one-argument inflate, which delegates to the three-argument form with
 * no parent. bind wraps a radio button that already exists.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewDocumentFieldBinding implements ViewBinding {

    private final AppCompatRadioButton rootView;
    public final AppCompatRadioButton radioButton;

    private ViewDocumentFieldBinding(View root) {
        rootView = (AppCompatRadioButton) root;
        // radioButton and rootView are the same object; the cast fails unless the root is an
        // AppCompatRadioButton.
        radioButton = (AppCompatRadioButton) root;
    }

    @Override
    public AppCompatRadioButton getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent and false means the returned radio button has no parent until a caller
     * adds it to a container.
     */
    public static ViewDocumentFieldBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewDocumentFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.view_document_field, parent, attachToParent));
    }

    public static ViewDocumentFieldBinding bind(View rootView) {
        return new ViewDocumentFieldBinding(rootView);
    }
}
