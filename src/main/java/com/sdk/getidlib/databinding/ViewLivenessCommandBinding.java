/*
 * Wraps an included liveness command panel that holds one image and one text view. It is built
 * only through bind, from the root of an include in another layout.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewLivenessCommandBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout livenessCommandDialogConstraint;
    public final ImageView ivCommand;
    public final TextView tvCommand;

    private ViewLivenessCommandBinding(View root) {
        rootView = (LinearLayout) root;
        // livenessCommandDialogConstraint is the root under a second name; the cast requires a
        // LinearLayout.
        livenessCommandDialogConstraint = (LinearLayout) root;
        ivCommand = Views.find(root, R.id.iv_command);
        // iv_command and tv_command are the only two children looked up.
        tvCommand = Views.find(root, R.id.tv_command);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewLivenessCommandBinding bind(View rootView) {
        return new ViewLivenessCommandBinding(rootView);
    }
}
