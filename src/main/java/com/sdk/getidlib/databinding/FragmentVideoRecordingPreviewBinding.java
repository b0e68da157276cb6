/*
 * Holds typed references to the views of the fragment_video_recording_preview screen: a VideoView
 * for playback and two text views, one to retake and one to use the video. Instances come from
 * inflate, which inflates the layout and calls bind, or from bind with an existing root.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

public final class FragmentVideoRecordingPreviewBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final ImageView ivPoweredby;
    public final VideoView videoView;
    public final TextView tvRetake;
    public final TextView tvUseVideo;

    private FragmentVideoRecordingPreviewBinding(View root) {
        // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
        rootView = (LinearLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        videoView = Views.find(root, R.id.video_view);
        // tv_retake is also an id inside the photo preview layout. This lookup only searches this
        // screen's root, so there is no conflict.
        tvRetake = Views.find(root, R.id.tv_retake);
        tvUseVideo = Views.find(root, R.id.tv_use_video);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentVideoRecordingPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_video_recording_preview, parent, attachToParent));
    }

    public static FragmentVideoRecordingPreviewBinding bind(View rootView) {
        return new FragmentVideoRecordingPreviewBinding(rootView);
    }
}
