/*
 * Captures the full screen as a bitmap and stores bitmaps as PNG files. captureScreenshot looks
 * for a GLSurfaceView under the map container. If it finds one, it copies that surface with
 * PixelCopy first, then copies the window, and composeSurfaceScreenshot draws the map under the
 * window copy at its offset from the root view. Without a surface, only the window copy is
 * returned. Every PixelCopy callback runs through a main-looper Handler, so completions run on the
 * main thread. saveScreenshot writes to the MediaStore from Android Q on, falling back to the
 * app's external files directory.
 */
package com.torvatec.connride.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Display
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.torvatec.connride.ResIdTable
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Level

/**
 * Helper class for taking screenshots. Handles map screenshots correctly.
 */
object ScreenshotUtil {

  /**
   * Recursively searches for GLSurfaceView in view hierarchy.
   */
  private fun findGlSurfaceView(view: View?): GLSurfaceView? {
    if (view == null) {
      return null
    }
    if (view is GLSurfaceView) {
      return view
    }
    // Depth-first search in child order, so when several GL surfaces exist the first one reached
    // is returned.
    if (view is ViewGroup) {
      for (i in 0 until view.childCount) {
        val result = findGlSurfaceView(view.getChildAt(i))
        if (result != null) {
          return result
        }
      }
    }
    return null
  }

  private fun saveToExternalFiles(
      context: Context,
      bitmap: Bitmap,
      name: String,
      completion: (Uri?) -> Unit
  ) {
    // The directory is created before writing; mkdirs returns false when it already exists, and
    // that result is not used.
    val screenshotsDirectory = File(context.getExternalFilesDir(null), "screenshots")
    val file = File(screenshotsDirectory, name)
    screenshotsDirectory.mkdirs()
    // Any exception while opening or compressing is logged and reported as a null Uri, so
    // completion is called once on either path.
    return try {
      // use closes the stream even when compress throws; PNG is lossless, so Bitmap.compress
      // ignores the quality of 90.
      FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
      }
      ScreenshotLogger.logger.fine("Screenshot saved to $file")
      completion(Uri.fromFile(file))
    } catch (e: Exception) {
      ScreenshotLogger.logger.log(Level.WARNING, "Unable to store screenshot", e)
      completion(null)
    }
  }

  /**
   * Composes the final result from the bitmap of the controls and the bitmap of the surfaceview.
   */
  private fun composeSurfaceScreenshot(
      window: Window,
      display: Display,
      rootView: View,
      windowSize: Point,
      surfaceViewLocation: IntArray,
      rootViewLocation: IntArray,
      surfaceViewBitmap: Bitmap,
      completion: (Bitmap) -> Unit,
      @Suppress("UNUSED_PARAMETER") copyResult: Int
  ) = captureRootView(window, display, rootView) { controlsBitmap ->
    val finalBitmap = Bitmap.createBitmap(
        windowSize.x,
        windowSize.y,
        Bitmap.Config.ARGB_8888
    )
    controlsBitmap?.let {
      val canvas = Canvas(finalBitmap)
      // Screen positions become offsets inside the root view: a surface at (0, 200) under a root
      // at (0, 0) is drawn 200 px from the top.
      val mapLeft = surfaceViewLocation[0] - rootViewLocation[0]
      val mapTop = surfaceViewLocation[1] - rootViewLocation[1]
      canvas.drawBitmap(surfaceViewBitmap, mapLeft.toFloat(), mapTop.toFloat(), null)
      // The window copy is drawn over the map, so the map stays visible only where the window copy
      // is not opaque.
      canvas.drawBitmap(it, 0f, 0f, null)
      it.recycle()
    } // else: show nothing, something failed
    // Both source bitmaps are recycled here; only finalBitmap is handed to the caller.
    surfaceViewBitmap.recycle()
    completion(finalBitmap)
  }

  private fun captureRootView(
      window: Window,
      display: Display,
      view: View,
      completion: (Bitmap) -> Unit
  ) {
    // The copy target covers the real display size, including system bar areas.
    val size = Point().also { display.getRealSize(it) }
    val bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888)
    PixelCopy.request(
        window,
        bitmap,
        { result ->
          // A scaled root view is cropped from the copy and drawn at its unscaled size
          if (view.scaleX != 1f || view.scaleY != 1f) {
            // The output keeps the view's unscaled width and height.
            val scaledSize = Point(view.width, view.height)
            val scaledBitmap = Bitmap.createBitmap(
                scaledSize.x,
                scaledSize.y,
                Bitmap.Config.ARGB_8888
            )
            val xy = IntArray(2)
            view.getLocationOnScreen(xy)
            // For a 1000x500 view at scale 0.5 located at (100, 50), the source is (100, 50)-(600,
            // 300), and it is stretched back to 1000x500.
            val source =
                Rect(
                    xy[0],
                    xy[1],
                    xy[0] + (view.width * view.scaleX).toInt(),
                    xy[1] + (view.height * view.scaleY).toInt()
                )
            Canvas(scaledBitmap).drawBitmap(
                bitmap,
                source,
                Rect(0, 0, scaledSize.x, scaledSize.y),
                null
            )
            // The full-screen copy is no longer needed once the view's area has been cropped out.
            bitmap.recycle()
            completion(scaledBitmap)
          } else {
            completion(bitmap)
          }
        },
        Handler(Looper.getMainLooper())
    )
  }

  fun saveScreenshot(context: Context, bitmap: Bitmap, completion: (Uri?) -> Unit) {
    // Locale.US keeps the timestamp digits ASCII on any device locale; in the external files
    // fallback, a second screenshot in the same second overwrites the first.
    val name = "MySpin_" +
        SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.US
        ).format(Date()) + ".png"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val values = ContentValues().apply {
        put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name)
        put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
        put(
            MediaStore.Images.ImageColumns.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + "/" +
                Environment.DIRECTORY_SCREENSHOTS + "/"
        )
        // IS_PENDING 1 keeps the entry hidden from other apps until the image is written; it is
        // reset to 0 below.
        put(MediaStore.MediaColumns.IS_PENDING, 1)
      }
      val uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
      val insertedUri = context.contentResolver.insert(uri, values)
      if (insertedUri != null) {
        try {
          // A null stream makes the !! throw, which the catch below handles like any write
          // failure.
          context.contentResolver.openOutputStream(insertedUri).use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream!!)
          }
        } catch (e: Exception) {
          ScreenshotLogger.logger.log(Level.WARNING, "Unable to store screenshot in media store", e)
          // The half-written entry is deleted, and the early return skips publishing it.
          context.contentResolver.delete(insertedUri, null, null)
          completion(null)
          return
        }
        // Clearing first means the update changes only IS_PENDING.
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        context.contentResolver.update(insertedUri, values, null, null)
        ScreenshotLogger.logger.fine("Screenshot saved to media store $insertedUri")
        completion(insertedUri)
      } else {
        ScreenshotLogger.logger.fine("Screenshot not saved to media store, falling back to external files directory")
        saveToExternalFiles(context, bitmap, name, completion)
      }
    } else {
      saveToExternalFiles(context, bitmap, name, completion)
    }
  }

  /**
   * Takes a screenshot of the complete screen. Makes sure to properly add content from the surface
   * view. Result is returned on UI thread.
   *
   * @param completion is invoked on UI thread
   */
  fun captureScreenshot(
      window: Window,
      display: Display,
      rootView: View,
      completion: (Bitmap) -> Unit
  ) {
    // Get screen size
    val size = Point().also { display.getRealSize(it) }
    // A scaled root view uses its own unscaled size
    if (rootView.scaleX != 1f || rootView.scaleY != 1f) {
      // This size also sets the composed bitmap's size, which matches the cropped window copy from
      // captureRootView.
      size.x = rootView.width
      size.y = rootView.height
    }
    // Take screenshot of view hierarchy
    val surfaceView = findGlSurfaceView(rootView.findViewById(ResIdTable.mapContainer))
    if (surfaceView != null) {
      val surfaceViewBitmap =
          Bitmap.createBitmap(
              surfaceView.measuredWidth,
              surfaceView.measuredHeight,
              Bitmap.Config.ARGB_8888
          )
      // Both locations are read now, before the asynchronous copies, and are later used to place
      // the map.
      val surfaceViewLocation = IntArray(2).also { surfaceView.getLocationOnScreen(it) }
      val rootViewLocation = IntArray(2).also { rootView.getLocationOnScreen(it) }
      ScreenshotLogger.logger.severe(
          "surfaceview: size=${surfaceView.measuredWidth} x ${surfaceView.measuredHeight}"
      )
      // The surface is copied first, and its callback starts the window copy, so the two copies
      // run one after the other.
      PixelCopy.request(
          surfaceView,
          surfaceViewBitmap,
          { result ->
            composeSurfaceScreenshot(
                window, display,
                rootView,
                windowSize = size,
                surfaceViewLocation,
                rootViewLocation,
                surfaceViewBitmap,
                completion, result
            )
          },
          Handler(Looper.getMainLooper())
      )
    } else {
      captureRootView(window, display, rootView, completion)
    }
  }
}
