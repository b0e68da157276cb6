/*
 * Binds the loading screen, whose root FrameLayout holds two included layouts, one for sending
 * data and one for a loading error. loadingContainer is the root itself, not a child view.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class FragmentLoadingBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final FrameLayout loadingContainer;
    public final ViewSendingDataBinding sendingData;
    public final ViewLoadingErrorBinding loadingError;

    private FragmentLoadingBinding(View root) {
        rootView = (FrameLayout) root;
        loadingContainer = (FrameLayout) root;
        // sending_data and loading_error are includes; each nested binding looks up its own views
        // inside its included root.
        sendingData = ViewSendingDataBinding.bind(Views.find(root, R.id.sending_data));
        loadingError = ViewLoadingErrorBinding.bind(Views.find(root, R.id.loading_error));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_loading, parent, attachToParent));
    }

    public static FragmentLoadingBinding bind(View rootView) {
        return new FragmentLoadingBinding(rootView);
    }
}
