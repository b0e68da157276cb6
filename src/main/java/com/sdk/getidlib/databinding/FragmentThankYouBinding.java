/*
 * Holds typed references to the four views of the fragment_thank_you screen: a logo image, a
 * title, a short description and a done button. Instances come from inflate, which inflates the
 * layout and calls bind, or from bind with an existing root.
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

public final class FragmentThankYouBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final ImageView ivPoweredby;
    public final TextView tvTitle;
    public final TextView tvShortDescription;
    public final TextView btnDone;

    private FragmentThankYouBinding(View root) {
        // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
        rootView = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        tvTitle = Views.find(root, R.id.tv_title);
        tvShortDescription = Views.find(root, R.id.tv_short_description);
        // btnDone is a TextView, not a Button, so it is handled through plain View APIs.
        btnDone = Views.find(root, R.id.btn_done);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentThankYouBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_thank_you, parent, attachToParent));
    }

    public static FragmentThankYouBinding bind(View rootView) {
        return new FragmentThankYouBinding(rootView);
    }
}
