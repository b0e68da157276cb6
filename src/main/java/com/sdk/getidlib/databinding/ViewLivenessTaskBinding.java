/*
 * Wraps an included liveness task panel with one image and one text view. It has the same shape as
 * ViewLivenessCommandBinding, but uses the ids iv_task and tv_task. It is built only through bind.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewLivenessTaskBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout livenessTaskDialogConstraint;
    public final ImageView ivTask;
    public final TextView tvTask;

    private ViewLivenessTaskBinding(View root) {
        rootView = (LinearLayout) root;
        // livenessTaskDialogConstraint is the root itself; the cast requires a LinearLayout.
        livenessTaskDialogConstraint = (LinearLayout) root;
        ivTask = Views.find(root, R.id.iv_task);
        tvTask = Views.find(root, R.id.tv_task);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewLivenessTaskBinding bind(View rootView) {
        return new ViewLivenessTaskBinding(rootView);
    }
}
