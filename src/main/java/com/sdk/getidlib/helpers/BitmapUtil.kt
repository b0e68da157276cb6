/*
 * Bitmap helpers for loading and reshaping images. loadSvg reads an asset as text, and getImage
 * decodes a file. scale, rotate and mirrorImage each return a new bitmap, or the same one when
 * nothing needs to change; rotate and mirrorImage share the private transform.
 */
package com.sdk.getidlib.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.IOException
import kotlin.math.max

object BitmapUtil {

    // Longest side, in pixels, that scale leaves a bitmap with
    private const val MAX_SIDE = 640

    /**
     * The text of an SVG file in the assets, or null when there is none.
     */
    fun loadSvg(name: String, context: Context): String? =
        try {
            // use closes the stream even when reading fails, and a missing asset throws
            // IOException, which becomes null.
            context.assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }

    /**
     * Shrinks the bitmap, keeping its proportions, so its longest side is at most MAX_SIDE.
     */
    fun scale(bitmap: Bitmap): Bitmap {
        val longestSide = max(bitmap.width, bitmap.height)
        if (longestSide <= MAX_SIDE) return bitmap
        // For example, 1000×400 gives a ratio of 0.64, so the result is 640×256. toInt truncates,
        // so a side can lose a fraction of a pixel.
        val ratio = MAX_SIDE.toFloat() / longestSide
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt(), true)
    }

    /**
     * postRotate turns the image about its origin, and createBitmap sizes the result to the
     * rotated bounds.
     */
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap =
        transform(bitmap, Matrix().apply { postRotate(degrees) })

    /**
     * Flips the bitmap horizontally.
     */
    fun mirrorImage(bitmap: Bitmap): Bitmap =
        transform(bitmap, Matrix().apply { preScale(-1f, 1f) })

    /**
     * A null path gives null without touching the file system, and BitmapFactory also returns null
     * for a file it cannot decode.
     */
    fun getImage(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    private fun transform(bitmap: Bitmap, matrix: Matrix): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}
