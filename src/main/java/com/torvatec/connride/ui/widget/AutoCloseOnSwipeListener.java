package com.torvatec.connride.ui.widget;

import java.util.logging.Logger;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Closes the previously swiped {@link SwipeLayout} when another one starts swiping.
 */
public final class AutoCloseOnSwipeListener implements SwipeLayout.OnSwipeListener {
  private static final Logger logger = Logger.getLogger(AutoCloseOnSwipeListener.class.getSimpleName());

  /** The layout that was swiped last. */
  private SwipeLayout openSwipeLayout;

  @Override
  public void onRightStickyEdge(SwipeLayout layout, boolean isRight) {
    logger.fine("onRightStickyEdge, swipe direction = " + (isRight ? "right" : "left"));
  }

  @Override
  public void onLeftStickyEdge(SwipeLayout layout, boolean isRight) {
    logger.fine("onLeftStickyEdge, swipe direction = " + (isRight ? "right" : "left"));
  }

  @Override
  public void onSwipeClampReached(SwipeLayout layout, boolean isRight) {
    logger.fine("onSwipeClampReached, swipe direction = " + (isRight ? "right" : "left"));
  }

  @Override
  public void onBeginSwipe(final SwipeLayout currentOpenSwipeLayout, final boolean isRight) {
    // Make sure that only one SwipeLayout is open at any given time.
    logger.fine("onBeginSwipe, swipe direction = " + (isRight ? "right" : "left"));
    // Only an earlier, different layout is closed, and only while its offset is non-zero. Swiping
    // the same layout again leaves it alone.
    if (openSwipeLayout != null && !openSwipeLayout.equals(currentOpenSwipeLayout)) {
      if (openSwipeLayout.getOffset() != 0) {
        openSwipeLayout.animateReset();
      }
    }
    // Stored even when nothing was closed, so the next swipe is compared against this layout.
    openSwipeLayout = currentOpenSwipeLayout;
  }
}
