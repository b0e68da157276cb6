/*
 * Binds one welcome page, a LinearLayout holding a WebView, a title and a short description.
 * inflate makes the root through Views.inflate and hands it to bind. bind looks each child up
 * through Views.find, so both entry points fail in the same way when a view is missing.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class WelcomeItemBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final WebView webView;
    public final TextView tvTitle;
    public final TextView tvShortDescription;

    private WelcomeItemBinding(View root) {
        // The root must be a LinearLayout, or this cast throws before any child is looked up.
        rootView = (LinearLayout) root;
        webView = Views.find(root, R.id.web_view);
        tvTitle = Views.find(root, R.id.tv_title);
        tvShortDescription = Views.find(root, R.id.tv_short_description);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WelcomeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is fixed here, so callers choose only the parent and whether the view is
        // attached to it.
        return bind(Views.inflate(inflater, R.layout.welcome_item, parent, attachToParent));
    }

    public static WelcomeItemBinding bind(View rootView) {
        return new WelcomeItemBinding(rootView);
    }
}
