package com.otaliastudios.cameraview

import android.graphics.BitmapFactory
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.size.Size
import java.io.File

/**
 * Stand-in for the camera device, which Robolectric does not have (test side). CameraView's engine ends in its
 * callbacks object when the device has made a picture, a video or a preview frame; this hands what a test made
 * to those same callbacks, so the screen's camera listener, its frame processors and all after them run.
 * Pictures and videos reach the listeners on the main looper, frames reach the processors on CameraView's
 * frame executor, as from the device. Frames carry byte[] data (as the Camera1 engine gives them).
 */
object CameraStandIn {

    fun takePicture(camera: CameraView, jpeg: ByteArray) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, bounds)
        camera.mCameraCallbacks.dispatchOnPictureTaken(PictureResult.Stub().apply {
            isSnapshot = true
            data = jpeg
            format = PictureFormat.JPEG
            size = Size(bounds.outWidth, bounds.outHeight)
            facing = camera.facing
        })
    }

    fun takeVideo(camera: CameraView, file: File) {
        camera.mCameraCallbacks.dispatchOnVideoTaken(VideoResult.Stub().apply {
            isSnapshot = true
            this.file = file
            facing = camera.facing
            audio = camera.audio
            videoCodec = camera.videoCodec
            audioCodec = camera.audioCodec
        })
    }

    fun sendFrame(camera: CameraView, data: ByteArray, width: Int, height: Int, format: Int) {
        val frames = ByteBufferFrameManager(1, null).apply { setUp(format, Size(width, height), Angles()) }
        camera.mCameraCallbacks.dispatchFrame(frames.getFrame(data, System.currentTimeMillis())!!)
    }
}
