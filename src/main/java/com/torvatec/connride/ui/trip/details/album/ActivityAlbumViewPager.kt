package com.torvatec.connride.ui.trip.details.album

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.ui.widget.imageview.ZoomableImageView

/**
 * Default implementation of [ViewPager] won't allow us to block the swipe left/right gestures
 * when the user is zooming/panning/etc. the image.
 */
class ActivityAlbumViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

  private var interceptTouch = false

  override fun canScroll(view: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
    return if (view is ZoomableImageView) {
      // The pager's dx has the opposite sign to the image's pan direction. While the image can
      // still pan, the pager leaves the drag to it instead of turning the page.
      view.canPan(-dx) // Invert dx
    } else {
      super.canScroll(view, checkV, dx, x, y)
    }
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    // While set, every event is taken by the pager and never reaches the child image.
    return if (interceptTouch) interceptTouch else super.onInterceptTouchEvent(ev)
  }

  /**
   * Call whenever you want the touch events to be intercepted by the [ViewPager] or diverted
   * to its child
   */
  fun setInterceptTouchEvent(isIntercept: Boolean) {
    this.interceptTouch = isIntercept
  }
}
