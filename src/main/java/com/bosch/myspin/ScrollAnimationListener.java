package com.bosch.myspin;

import android.animation.ValueAnimator;

/**
 * Listener for animation updates; cancels the animation and resets the scroll position
 * once the view asks for it.
 */
class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   /**
    * Axis whose scroll position is reset
    */
   final ScrollView2.ScrollDirection direction;
   final ScrollView2 view;

   /**
    * Create listener for <code>view</code>; animations in axis <code>direction</code> are processed by it.
    *
    * @param view view whose animation is watched
    * @param direction axis to reset
    */
   ScrollAnimationListener(ScrollView2 view, ScrollView2.ScrollDirection direction) {
      this.view = view;
      this.direction = direction;
   }


   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      // Nothing happens until the view sets abortScroll. After that, an update cancels the
      // animation and puts this axis back to 0.
      if (view.abortScroll) {
         animation.cancel();
         if (direction == ScrollView2.ScrollDirection.X) {
            view.setScrollX(0);
         } else {
            view.setScrollY(0);
         }
         ((ScrollListener)view.listener).onScrollReset();
         // A stored touch event is handed back to the view only after the scroll has been reset.
         if (view.pendingTouchEvent != null) {
            view.onTouchEvent(view.pendingTouchEvent);
         }
      }
   }
}
