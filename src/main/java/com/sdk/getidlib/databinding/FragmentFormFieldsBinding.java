/*
 * Binds the views of the fragment_form_fields layout: the form title, the recycler view that lists
 * the fields, a consent image with its check mark and text, and the accept button. formContainer
 * is the root itself rather than a child, so changes made to it apply to the whole form screen.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class FragmentFormFieldsBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout formContainer;
    public final ImageView ivPoweredby;
    public final TextView formTitle;
    public final RecyclerView recyclerView;
    public final ImageView ivConsent;
    public final ImageView ivConsentCheckMark;
    public final AppCompatTextView tvConsent;
    public final TextView btnAccept;

    private FragmentFormFieldsBinding(View root) {
        rootView = (LinearLayout) root;
        // The same object as rootView; both fields point to the root LinearLayout.
        formContainer = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        formTitle = Views.find(root, R.id.form_title);
        // Only the list view is bound here; its adapter and items are supplied by whoever uses the
        // binding.
        recyclerView = Views.find(root, R.id.recycler_view);
        ivConsent = Views.find(root, R.id.iv_consent);
        ivConsentCheckMark = Views.find(root, R.id.iv_consent_check_mark);
        tvConsent = Views.find(root, R.id.tv_consent);
        btnAccept = Views.find(root, R.id.btn_accept);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFormFieldsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_form_fields, parent, attachToParent));
    }

    public static FragmentFormFieldsBinding bind(View rootView) {
        return new FragmentFormFieldsBinding(rootView);
    }
}
