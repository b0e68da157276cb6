/*
 * Holds typed references to the views of the selfie capture screen in fragment_selfie. It is built
 * like the document photo-capture binding: a CameraView, an overlay frame, four edge views and a
 * capture button. It has no bottom capture bar, no rectangle-shape buttons and no error dialog.
 * Instances come from inflate, which inflates the layout and calls bind, or from bind with an
 * existing root. The preview and permission panels are included sub-layouts and are exposed
 * through their own bindings.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.otaliastudios.cameraview.CameraView;
import com.sdk.getidlib.R;
import com.sdk.getidlib.ui.view.customViews.BlinkView;

public final class FragmentSelfieBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final CameraView camera;
    public final ImageView viewOverlayFrame;
    public final View viewTop;
    public final View viewBottom;
    public final View viewStart;
    public final View viewEnd;
    public final ImageView ivPoweredby;
    public final ImageView btnCapture;
    public final BlinkView blinkView;
    public final ViewPhotoPreviewBinding photoPreview;
    public final ViewPermissionBinding cameraPermission;

    private FragmentSelfieBinding(View root) {
        // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException.
        rootView = (ConstraintLayout) root;
        // These ids (camera, view_overlay_frame, view_top and the others) are the same ones the
        // document photo-capture layout uses. Each lookup is scoped to this root, so the two
        // screens do not clash.
        camera = Views.find(root, R.id.camera);
        viewOverlayFrame = Views.find(root, R.id.view_overlay_frame);
        viewTop = Views.find(root, R.id.view_top);
        viewBottom = Views.find(root, R.id.view_bottom);
        viewStart = Views.find(root, R.id.view_start);
        viewEnd = Views.find(root, R.id.view_end);
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        btnCapture = Views.find(root, R.id.btn_capture);
        blinkView = Views.find(root, R.id.blink_view);
        // photoPreview wraps the included preview layout. Its retake and use-photo views are
        // reached as photoPreview.tvRetake and photoPreview.tvUsePhoto.
        photoPreview = ViewPhotoPreviewBinding.bind(Views.find(root, R.id.photo_preview));
        cameraPermission = ViewPermissionBinding.bind(Views.find(root, R.id.camera_permission));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentSelfieBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_selfie, parent, attachToParent));
    }

    public static FragmentSelfieBinding bind(View rootView) {
        return new FragmentSelfieBinding(rootView);
    }
}
