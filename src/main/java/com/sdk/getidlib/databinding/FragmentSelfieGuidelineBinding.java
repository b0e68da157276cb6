/*
 * Holds typed references to the views of the fragment_selfie_guideline screen: a title, a WebView,
 * a RecyclerView for a list of rules and a button that moves on. Instances come from inflate,
 * which inflates the layout and calls bind, or from bind with an existing root.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class FragmentSelfieGuidelineBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final ImageView ivPoweredby;
    public final TextView tvGuidelineTitle;
    public final WebView webView;
    public final RecyclerView rulesList;
    public final TextView btnChooseDocument;

    private FragmentSelfieGuidelineBinding(View root) {
        // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
        rootView = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        tvGuidelineTitle = Views.find(root, R.id.tv_guideline_title);
        webView = Views.find(root, R.id.web_view);
        // Only the RecyclerView itself is bound here. Each row is a separate layout, and
        // ItemGuidelineRulesBinding is the binding that matches item_guideline_rules.
        rulesList = Views.find(root, R.id.rules_list);
        btnChooseDocument = Views.find(root, R.id.btn_choose_document);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSelfieGuidelineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_selfie_guideline, parent, attachToParent));
    }

    public static FragmentSelfieGuidelineBinding bind(View rootView) {
        return new FragmentSelfieGuidelineBinding(rootView);
    }
}
