/*
 * Holds typed references to the views of the fragment_welcome screen: a ViewPager2, a TabLayout
 * for its page indicator and a done button. Instances come from inflate, which inflates the layout
 * and calls bind, or from bind with an existing root.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.sdk.getidlib.R;

public final class FragmentWelcomeBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final ImageView ivPoweredby;
    public final ViewPager2 viewPager;
    public final TabLayout pagerTabLayout;
    public final TextView btnDone;

    private FragmentWelcomeBinding(View root) {
        // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
        rootView = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        viewPager = Views.find(root, R.id.view_pager);
        // Only the references are obtained here. Nothing in this class connects pagerTabLayout to
        // viewPager or sets an adapter.
        pagerTabLayout = Views.find(root, R.id.pager_tab_layout);
        btnDone = Views.find(root, R.id.btn_done);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentWelcomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_welcome, parent, attachToParent));
    }

    public static FragmentWelcomeBinding bind(View rootView) {
        return new FragmentWelcomeBinding(rootView);
    }
}
