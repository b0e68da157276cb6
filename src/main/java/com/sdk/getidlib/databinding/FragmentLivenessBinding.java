/*
 * Binds the liveness screen: the camera preview, the powered-by image and five included
 * sub-layouts, each wrapped in its own binding. For an include, the view found by id is the
 * included layout's root. The nested bind then looks up that layout's views inside it, so its ids
 * are resolved within that include.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.otaliastudios.cameraview.CameraView;
import com.sdk.getidlib.R;

public final class FragmentLivenessBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final CameraView camera;
    public final ImageView ivPoweredby;
    public final ViewLivenessTaskBinding livenessTask;
    public final ViewLivenessCommandBinding livenessCommand;
    public final ViewLivenessInfoBinding livenessInfo;
    public final ViewLivenessCheckStatusBinding livenessCheckStatus;
    public final ViewPermissionBinding cameraPermission;

    private FragmentLivenessBinding(View root) {
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        rootView = (FrameLayout) root;
        camera = Views.find(root, R.id.camera);
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        // Each include is found by its id first and passed to its nested bind, which wraps it the
        // same way this class wraps its root.
        livenessTask = ViewLivenessTaskBinding.bind(Views.find(root, R.id.liveness_task));
        livenessCommand = ViewLivenessCommandBinding.bind(Views.find(root, R.id.liveness_command));
        livenessInfo = ViewLivenessInfoBinding.bind(Views.find(root, R.id.liveness_info));
        livenessCheckStatus = ViewLivenessCheckStatusBinding.bind(Views.find(root, R.id.liveness_check_status));
        cameraPermission = ViewPermissionBinding.bind(Views.find(root, R.id.camera_permission));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentLivenessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_liveness, parent, attachToParent));
    }

    public static FragmentLivenessBinding bind(View rootView) {
        return new FragmentLivenessBinding(rootView);
    }
}
