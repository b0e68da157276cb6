/*
 * Wraps an included loading-error panel: an error title, a description, and try-again and cancel
 * buttons, both typed TextView. It is built only through bind, from the root of an include in
 * another layout.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewLoadingErrorBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout clLoadingError;
    public final TextView tvError;
    public final TextView tvErrorDescription;
    public final TextView btnTryAgain;
    public final TextView btnCancel;

    private ViewLoadingErrorBinding(View root) {
        rootView = (LinearLayout) root;
        // clLoadingError is the root itself, a LinearLayout, not a child found by id.
        clLoadingError = (LinearLayout) root;
        tvError = Views.find(root, R.id.tv_error);
        tvErrorDescription = Views.find(root, R.id.tv_error_description);
        // Both action views are looked up under this root, so the ids btn_try_again and btn_cancel
        // only need to be unique inside this include.
        btnTryAgain = Views.find(root, R.id.btn_try_again);
        btnCancel = Views.find(root, R.id.btn_cancel);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewLoadingErrorBinding bind(View rootView) {
        return new ViewLoadingErrorBinding(rootView);
    }
}
