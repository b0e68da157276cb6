/*
 * Holds typed references to every view of the document photo-capture screen, which is laid out by
 * fragment_photo_document. A caller gets an instance from inflate, which inflates the layout and
 * passes its root to bind, or from bind alone when a root view already exists. The private
 * constructor resolves each child once by id, so later code reads fields instead of searching the
 * view tree. Four included sub-layouts are wrapped in their own binding objects, so their children
 * are reached one level down, for example photoPreview.tvUsePhoto or
 * cameraPermission.tvGoToSettings.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.otaliastudios.cameraview.CameraView;
import com.sdk.getidlib.R;
import com.sdk.getidlib.ui.view.customViews.BlinkView;

public final class FragmentPhotoDocumentBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final CameraView camera;
    public final ImageView viewOverlayFrame;
    public final View viewTop;
    public final View viewBottom;
    public final View viewStart;
    public final View viewEnd;
    public final ImageView ivPoweredby;
    public final FrameLayout viewBottomCapture;
    public final ViewRectangleButtonsBinding rectangleButtonBackground;
    public final ImageView btnCapture;
    public final BlinkView blinkView;
    public final ViewPhotoPreviewBinding photoPreview;
    public final ViewErrorDialogBinding documentErrorDialog;
    public final ViewPermissionBinding cameraPermission;

    private FragmentPhotoDocumentBinding(View root) {
        // The cast requires the layout's root to be a ConstraintLayout. Any other root type makes
        // construction fail with ClassCastException before any child lookup runs.
        rootView = (ConstraintLayout) root;
        camera = Views.find(root, R.id.camera);
        viewOverlayFrame = Views.find(root, R.id.view_overlay_frame);
        viewTop = Views.find(root, R.id.view_top);
        viewBottom = Views.find(root, R.id.view_bottom);
        viewStart = Views.find(root, R.id.view_start);
        viewEnd = Views.find(root, R.id.view_end);
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        viewBottomCapture = Views.find(root, R.id.view_bottom_capture);
        // The view found under rectangle_button_background is passed straight to
        // ViewRectangleButtonsBinding.bind. That binding casts it to LinearLayout and resolves
        // btn_rect_landscape and btn_rect_portrait inside it, so the included root must have that
        // type.
        rectangleButtonBackground = ViewRectangleButtonsBinding.bind(Views.find(root, R.id.rectangle_button_background));
        btnCapture = Views.find(root, R.id.btn_capture);
        blinkView = Views.find(root, R.id.blink_view);
        // Each of these three sub-bindings gets only the root of its include, so ids such as
        // tv_title inside documentErrorDialog are searched within that include.
        photoPreview = ViewPhotoPreviewBinding.bind(Views.find(root, R.id.photo_preview));
        documentErrorDialog = ViewErrorDialogBinding.bind(Views.find(root, R.id.document_error_dialog));
        cameraPermission = ViewPermissionBinding.bind(Views.find(root, R.id.camera_permission));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent and attachToParent are forwarded unchanged, and bind always receives the view that
     * Views.inflate returns.
     */
    public static FragmentPhotoDocumentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_photo_document, parent, attachToParent));
    }

    public static FragmentPhotoDocumentBinding bind(View rootView) {
        return new FragmentPhotoDocumentBinding(rootView);
    }
}
