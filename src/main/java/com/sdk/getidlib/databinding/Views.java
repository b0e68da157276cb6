/*
 * Shared by this package's bindings: inflate builds the root for a binding's inflate method, and
 * find fetches each required child in a binding constructor, so a layout without one of its views
 * fails at bind time.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBindings;

/** Inflation and required-view lookup for the view bindings of this package, done as generated view binding does them. */
final class Views {

    private Views() {
    }

    static View inflate(LayoutInflater inflater, int layout, ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching lets it supply layout params, and addView then
        // attaches by hand. So parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return root;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // Failing here, with the id's resource name in the message, means a binding is never
            // returned with any required field left null.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
