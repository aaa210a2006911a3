/*
 * Base holder for a status card. It attaches the data binding to a lifecycle owner, slides an
 * optional content view sideways with a translationX animator, and turns touches on an optional
 * drag handle into drag-start callbacks. A card is draggable exactly when it has a handle, and
 * CardDragCallback reads isDraggable to refuse drops on handle-less cards. The adapter calls
 * setDragListener after creating a holder, and calls animateView on every bind and when card
 * visibility changes.
 */
package com.torvatec.connride.ui.status.cards

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.DimenIds

abstract class CardViewHolder protected constructor(
  binding: ViewDataBinding,
  private val contentView: View?,
  private val dragHandle: View?,
  lifecycleOwner: LifecycleOwner
): RecyclerView.ViewHolder(binding.root) {

  /**
   * Binding the lifecycle owner lets the layout's observable expressions update while the owner is
   * active.
   */
  init {
    binding.lifecycleOwner = lifecycleOwner
  }

  /**
   * Fixed at construction, since dragHandle is a constructor value.
   */
  private val draggable = dragHandle != null

  val isDraggable: Boolean
    get() = draggable

  private fun createTranslationAnimator(view: View, duration: Int, show: Boolean): ObjectAnimator {
    // Showing shifts the content by the cardTranslationX dimension, and hiding returns it to 0.
    val dimen = if (show) view.resources.getDimension(DimenIds.cardTranslationX) else 0f
    return ObjectAnimator.ofFloat(view, "translationX", dimen)
      .apply {
        this.duration = duration.toLong()
      }
  }

  private fun onDragTouch(dragListener: DragListener, viewHolder: CardViewHolder, view: View, event: MotionEvent): Boolean {
    // A press on the handle starts the drag, and the release still counts as a click, as Android
    // expects of views with their own touch listener.
    if (event.actionMasked == ACTION_DOWN) dragListener.onDragStart(viewHolder)
    if (event.actionMasked == ACTION_UP) view.performClick()

    // The touch event is not consumed.
    return false
  }

  fun animateView(visible: Boolean, duration: Int, listener: Animator.AnimatorListener? = null) {
    // Without a content view nothing animates and the listener is never called.
    contentView?.let { view ->
      val animator = createTranslationAnimator(view, duration, visible)
      listener?.let {
        animator.addListener(it)
      }
      animator.start()
    }
  }

  fun setDragListener(dragListener: DragListener) {
    // Replaces any earlier touch listener on the handle; a holder without a handle ignores the
    // call.
    dragHandle?.setOnTouchListener { view, event -> onDragTouch(dragListener, this, view, event) }
  }

  interface DragListener {
    fun onDragStart(viewHolder: CardViewHolder)
  }
}
