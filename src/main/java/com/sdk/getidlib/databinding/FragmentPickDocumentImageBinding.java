/*
 * Holds typed references to the views of the fragment_pick_document_image screen: a status image,
 * a description, and two text views that act as choices, one for the gallery and one for the
 * camera. Instances come from inflate, which inflates the layout and calls bind, or from bind with
 * an existing root. The constructor resolves each child once by id.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class FragmentPickDocumentImageBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout pickDocumentImageContainer;
    public final ImageView ivPoweredby;
    public final ImageView ivPassportStatus;
    public final TextView tvPickDocumentImageDescription;
    public final TextView tvPickDocumentFromGallery;
    public final TextView btnPickDocumentFromCamera;

    private FragmentPickDocumentImageBinding(View root) {
        rootView = (LinearLayout) root;
        // No lookup is done for pickDocumentImageContainer. It is the root itself under a second
        // name, so it and getRoot() always return the same LinearLayout.
        pickDocumentImageContainer = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        ivPassportStatus = Views.find(root, R.id.iv_passport_status);
        tvPickDocumentImageDescription = Views.find(root, R.id.tv_pick_document_image_description);
        tvPickDocumentFromGallery = Views.find(root, R.id.tv_pick_document_from_gallery);
        // btnPickDocumentFromCamera is typed TextView, so click handling relies on plain View
        // listeners, not a Button API.
        btnPickDocumentFromCamera = Views.find(root, R.id.btn_pick_document_from_camera);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentPickDocumentImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_pick_document_image, parent, attachToParent));
    }

    public static FragmentPickDocumentImageBinding bind(View rootView) {
        return new FragmentPickDocumentImageBinding(rootView);
    }
}
