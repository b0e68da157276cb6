package shadows

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Stand-in for the device's YUV-to-JPEG encoder, which Robolectric's graphics lack (YuvImage.compressToJpeg
 * writes nothing there). Test side, given to a test with @Config(shadows = [YuvImageStandIn::class]):
 * an NV21 camera frame is turned into colours and written as a JPEG by Bitmap.compress.
 */
@Implements(YuvImage::class)
class YuvImageStandIn {

    @RealObject
    private lateinit var image: YuvImage

    @Implementation
    fun compressToJpeg(rect: Rect, quality: Int, stream: OutputStream): Boolean {
        // The data is read as NV21 rows of width bytes, ignoring the image's format and strides,
        // which Android honours; a rectangle outside the image gets no IllegalArgumentException
        // here, unlike Android.
        val (w, data) = image.width to image.yuvData
        val chroma = w * image.height
        val colors = IntArray(rect.width() * rect.height()) {
            val (x, y) = rect.left + it % rect.width() to rect.top + it / rect.width()
            val luma = data[y * w + x].toInt() and 255
            val v = (data[chroma + y / 2 * w + (x and 1.inv())].toInt() and 255) - 128
            val u = (data[chroma + y / 2 * w + (x or 1)].toInt() and 255) - 128
            val c = { f: Double -> f.toInt().coerceIn(0, 255) }
            (255 shl 24) or (c(luma + 1.402 * v) shl 16) or (c(luma - 0.344 * u - 0.714 * v) shl 8) or c(luma + 1.772 * u)
        }
        return Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }
}
