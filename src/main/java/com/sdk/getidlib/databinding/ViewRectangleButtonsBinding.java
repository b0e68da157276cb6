/*
 * Wraps an included pair of views for landscape and portrait rectangle shapes. It is built only
 * through bind and backs rectangleButtonBackground on the document photo-capture screen.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewRectangleButtonsBinding implements ViewBinding {

    private final LinearLayout rootView;
    /**
     * Both fields are typed as plain View, so only View APIs such as click listeners and selection
     * state can be used without a cast.
     */
    public final View btnRectLandscape;
    public final View btnRectPortrait;

    private ViewRectangleButtonsBinding(View root) {
        // The included root must be a LinearLayout, otherwise the cast throws ClassCastException.
        rootView = (LinearLayout) root;
        btnRectLandscape = Views.find(root, R.id.btn_rect_landscape);
        btnRectPortrait = Views.find(root, R.id.btn_rect_portrait);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewRectangleButtonsBinding bind(View rootView) {
        return new ViewRectangleButtonsBinding(rootView);
    }
}
