/*
 * Wraps an included photo preview panel: an image plus retake and use-photo text views. It is
 * built only through bind, and it backs photoPreview on both the document photo-capture and selfie
 * screens.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewPhotoPreviewBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout clPhotoPreview;
    public final ImageView ivPreview;
    public final TextView tvRetake;
    public final TextView tvUsePhoto;

    private ViewPhotoPreviewBinding(View root) {
        rootView = (LinearLayout) root;
        // clPhotoPreview is the root itself, a LinearLayout, so it and getRoot() are the same
        // object.
        clPhotoPreview = (LinearLayout) root;
        ivPreview = Views.find(root, R.id.iv_preview);
        // Each lookup is scoped to this include's root, so the same retake id on the video preview
        // screen does not collide with it.
        tvRetake = Views.find(root, R.id.tv_retake);
        tvUsePhoto = Views.find(root, R.id.tv_use_photo);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewPhotoPreviewBinding bind(View rootView) {
        return new ViewPhotoPreviewBinding(rootView);
    }
}
