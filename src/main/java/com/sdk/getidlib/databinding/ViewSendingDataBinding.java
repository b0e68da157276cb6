/*
 * Binds the view shown while data is sent: bind takes an already inflated view and looks up its
 * animation image and its text once. The root must be a LinearLayout, or the cast fails.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewSendingDataBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout clSending;
    public final ImageView ivAnim;
    public final TextView tvSending;

    private ViewSendingDataBinding(View root) {
        rootView = (LinearLayout) root;
        // clSending is the root itself, not a child, so it and getRoot return the same view.
        clSending = (LinearLayout) root;
        ivAnim = Views.find(root, R.id.iv_anim);
        tvSending = Views.find(root, R.id.tv_sending);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewSendingDataBinding bind(View rootView) {
        return new ViewSendingDataBinding(rootView);
    }
}
