/*
 * Sets up an ItemTouchHelper for reordering items by long-press drag up or down, with swiping
 * turned off. Subclasses still have to supply onMove. When a drag starts it can give a short
 * vibration, and on every draw it sets the item's elevation through ViewHelper from whether the
 * item is held, then resets it in clearView.
 */
package com.torvatec.connride.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.connride.utils.ViewHelper;

/**
 * {@link ItemTouchHelper.Callback} for vertical dragging that can vibrate
 * when a drag starts.
 */
public abstract class SwipeActionCallback extends ItemTouchHelper.Callback {

    /**
     * Fixed at construction; when true, onSelectedChanged vibrates on entering the drag state.
     */
    private final boolean vibrateOnSwipe;

    /** Constructor. */
    public SwipeActionCallback() {
        // The no-argument form enables the vibration.
        this(true);
    }

    public SwipeActionCallback(final boolean vibrateOnSwipe) {
        super();
        this.vibrateOnSwipe = vibrateOnSwipe;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With false, ItemTouchHelper never starts a swipe, so onSwiped is not reached.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on the item starts the drag, with no separate handle.
        return true;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Drag flags UP|DOWN and swipe flags 0: items move only vertically and no swipe direction
        // is allowed, which matches isItemViewSwipeEnabled.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int action) {
        // No swipe handling.
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (vibrateOnSwipe) {
            // Only ACTION_STATE_DRAG vibrates; other states, such as idle on release, do not.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                Vibrator vibrator = (Vibrator) viewHolder.itemView.getContext()
                                                         .getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 25 milliseconds.
                vibrator.vibrate(25);
            }
        }
        // Runs in every case so the base class still handles the selection change.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(final Canvas c,
                  final RecyclerView recyclerView,
                  final RecyclerView.ViewHolder viewHolder,
                  final float dX,
                  final float dY,
                  final int actionState,
                  final boolean isCurrentlyActive) {
        // Applied on each draw frame from isCurrentlyActive, before the base class applies the
        // dX/dY translation.
        ViewHelper.INSTANCE.applyElevation(viewHolder.itemView, isCurrentlyActive);
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Passes false, the same value onChildDraw passes when the item is not currently active.
        ViewHelper.INSTANCE.applyElevation(viewHolder.itemView, false);
        super.clearView(recyclerView, viewHolder);
    }
}
