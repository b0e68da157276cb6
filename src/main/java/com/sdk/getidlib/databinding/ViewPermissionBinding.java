/*
 * Wraps an included permission panel with a title, a description and a go-to-settings text. It is
 * built only through bind. It backs cameraPermission on the photo, selfie and video screens and
 * readFilesPermission on the library screen.
 */
package com.sdk.getidlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class ViewPermissionBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final LinearLayout clReadPermission;
    public final TextView tvPermision;
    public final TextView tvPermissionDescription;
    public final TextView tvGoToSettings;

    private ViewPermissionBinding(View root) {
        rootView = (LinearLayout) root;
        // clReadPermission is the root itself under a second name. It is the same LinearLayout
        // whichever permission the panel is used for.
        clReadPermission = (LinearLayout) root;
        // The id tv_permision and the field tvPermision must keep this exact spelling for the
        // lookup to match.
        tvPermision = Views.find(root, R.id.tv_permision);
        tvPermissionDescription = Views.find(root, R.id.tv_permission_description);
        tvGoToSettings = Views.find(root, R.id.tv_go_to_settings);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewPermissionBinding bind(View rootView) {
        return new ViewPermissionBinding(rootView);
    }
}
