/*
 * Binds the item_guideline_rules layout, whose root is itself the single TextView that shows one
 * rule. Instances come from inflate, which inflates the layout and calls bind, or from bind with
 * an existing view.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ItemGuidelineRulesBinding implements ViewBinding {

    private final TextView rootView;
    public final TextView tvGuidelineRule;

    private ItemGuidelineRulesBinding(View root) {
        rootView = (TextView) root;
        // There is no child lookup. tvGuidelineRule is the root under a second name, so the
        // layout's root must be a TextView or the cast throws.
        tvGuidelineRule = (TextView) root;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static ItemGuidelineRulesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.item_guideline_rules, parent, attachToParent));
    }

    public static ItemGuidelineRulesBinding bind(View rootView) {
        return new ItemGuidelineRulesBinding(rootView);
    }
}
