/*
 * Typed access to the views of the activity_get_id layout: the toolbar with its back, logo, title,
 * plus and done views, and the loading spinner. Each field is looked up once by id when the
 * binding is built, so callers reuse the binding instead of searching the view tree again.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ActivityGetIdBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final LinearLayout toolbar;
    public final ImageView ivBack;
    public final ImageView ivLogo;
    public final TextView tvToolbarTitle;
    public final ImageView ivPlus;
    public final ImageView ivDone;
    public final ProgressBar pbLoading;

    private ActivityGetIdBinding(View root) {
        // The layout's root must be a FrameLayout; any other root makes this cast throw
        // ClassCastException.
        rootView = (FrameLayout) root;
        toolbar = Views.find(root, R.id.toolbar);
        ivBack = Views.find(root, R.id.iv_back);
        ivLogo = Views.find(root, R.id.iv_logo);
        tvToolbarTitle = Views.find(root, R.id.tv_toolbar_title);
        ivPlus = Views.find(root, R.id.iv_plus);
        ivDone = Views.find(root, R.id.iv_done);
        pbLoading = Views.find(root, R.id.pb_loading);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityGetIdBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add the root to a
        // window or container itself.
        return inflate(inflater, null, false);
    }

    public static ActivityGetIdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.activity_get_id, parent, attachToParent));
    }

    public static ActivityGetIdBinding bind(View rootView) {
        return new ActivityGetIdBinding(rootView);
    }
}
