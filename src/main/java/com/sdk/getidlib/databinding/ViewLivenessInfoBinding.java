/*
 * Wraps an included liveness information dialog: a title, three AppCompatTextView lines of
 * guidance, and an accept image with its text. It is built only through bind, from the root of an
 * include in another layout, and each child is resolved once by id.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewLivenessInfoBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout livenessInfoDialogConstraint;
    public final TextView tvLivenessTitle;
    public final AppCompatTextView tvFaceInFrame;
    public final AppCompatTextView tvOnlyYouInFrame;
    public final AppCompatTextView tvFaceIsWellLit;
    public final ImageView ivInfoDialogAccept;
    public final TextView tvInfoDialogAccept;

    private ViewLivenessInfoBinding(View root) {
        rootView = (LinearLayout) root;
        // livenessInfoDialogConstraint is the root itself, so it and getRoot() return the same
        // LinearLayout.
        livenessInfoDialogConstraint = (LinearLayout) root;
        tvLivenessTitle = Views.find(root, R.id.tv_liveness_title);
        // The three guidance lines are typed AppCompatTextView, while the title and accept label
        // are plain TextView. Code that changes these fields must match those types.
        tvFaceInFrame = Views.find(root, R.id.tv_face_in_frame);
        tvOnlyYouInFrame = Views.find(root, R.id.tv_only_you_in_frame);
        tvFaceIsWellLit = Views.find(root, R.id.tv_face_is_well_lit);
        ivInfoDialogAccept = Views.find(root, R.id.iv_info_dialog_accept);
        tvInfoDialogAccept = Views.find(root, R.id.tv_info_dialog_accept);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewLivenessInfoBinding bind(View rootView) {
        return new ViewLivenessInfoBinding(rootView);
    }
}
