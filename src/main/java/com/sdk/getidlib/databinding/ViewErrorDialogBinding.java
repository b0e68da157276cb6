/*
 * Wraps an included error-dialog layout: a status image, a title, a description, and an accept
 * image with its text. It has only bind and no inflate, so it is built from the root of an include
 * inside another screen. Here that is documentErrorDialog on the photo-capture screen and
 * errorDialog on the library screen.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewErrorDialogBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout documentErrorDialogConstraint;
    public final ImageView ivStatus;
    public final TextView tvTitle;
    public final TextView tvDescription;
    public final ImageView ivStatusDialogAccept;
    public final TextView tvStatusDialogAccept;

    private ViewErrorDialogBinding(View root) {
        rootView = (LinearLayout) root;
        // documentErrorDialogConstraint is the root itself, so despite its name it is a
        // LinearLayout, the same object getRoot() returns.
        documentErrorDialogConstraint = (LinearLayout) root;
        ivStatus = Views.find(root, R.id.iv_status);
        // Lookups start from this include's root, which keeps tv_title separate from the tv_title
        // used on other screens.
        tvTitle = Views.find(root, R.id.tv_title);
        tvDescription = Views.find(root, R.id.tv_description);
        ivStatusDialogAccept = Views.find(root, R.id.iv_status_dialog_accept);
        tvStatusDialogAccept = Views.find(root, R.id.tv_status_dialog_accept);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewErrorDialogBinding bind(View rootView) {
        return new ViewErrorDialogBinding(rootView);
    }
}
