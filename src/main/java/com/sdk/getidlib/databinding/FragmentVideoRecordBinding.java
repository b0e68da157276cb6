/*
 * Holds typed references to the views of the fragment_video_record screen: a CameraView for
 * recording, a tutorial layout with instruction and readable text, a progress text, a capture
 * button, a recorded-video button and a blink overlay. Instances come from inflate, which inflates
 * the layout and calls bind, or from bind with an existing root. The constructor resolves each
 * child once by id. The camera-permission panel is an included sub-layout and is exposed through
 * ViewPermissionBinding.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.otaliastudios.cameraview.CameraView;
import com.sdk.getidlib.R;
import com.sdk.getidlib.ui.view.customViews.BlinkView;
import com.sdk.getidlib.ui.view.customViews.CaptureButton;

public final class FragmentVideoRecordBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final CameraView cameraVideoRecording;
    public final LinearLayout videoRecordingTutorialLayout;
    public final TextView videoRecordingInstruction;
    public final TextView tvReadableText;
    public final TextView progressText;
    public final CaptureButton btnCapture;
    public final TextView btnVideoRecorded;
    public final BlinkView blinkView;
    public final ViewPermissionBinding cameraPermission;

    private FragmentVideoRecordBinding(View root) {
        // The root must be a FrameLayout, unlike the photo and selfie screens, which need a
        // ConstraintLayout; a mismatch throws ClassCastException.
        rootView = (FrameLayout) root;
        // The camera id here is camera_video_recording, not camera as on the photo screens, so
        // code shared between those screens cannot look it up by a single id.
        cameraVideoRecording = Views.find(root, R.id.camera_video_recording);
        videoRecordingTutorialLayout = Views.find(root, R.id.video_recording_tutorial_layout);
        videoRecordingInstruction = Views.find(root, R.id.video_recording_instruction);
        tvReadableText = Views.find(root, R.id.tv_readable_text);
        progressText = Views.find(root, R.id.progress_text);
        // btnCapture uses the id btn_capture, as on the photo screens, but here it is typed
        // CaptureButton instead of ImageView.
        btnCapture = Views.find(root, R.id.btn_capture);
        btnVideoRecorded = Views.find(root, R.id.btn_video_recorded);
        blinkView = Views.find(root, R.id.blink_view);
        cameraPermission = ViewPermissionBinding.bind(Views.find(root, R.id.camera_permission));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentVideoRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_video_record, parent, attachToParent));
    }

    public static FragmentVideoRecordBinding bind(View rootView) {
        return new FragmentVideoRecordBinding(rootView);
    }
}
