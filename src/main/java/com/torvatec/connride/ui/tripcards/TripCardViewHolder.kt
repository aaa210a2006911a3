/*
 * Base RecyclerView holder for trip cards built on RecordedTripCardBinding. bind runs in a fixed
 * order: it removes old listeners, lets the subclass bind fields, hands the model to the binding,
 * and binds texts and buttons. It then slides the card sideways when selection mode is active.
 * Callers must attach listeners after bind, because bind clears them. The supervisor's
 * isSelectionEnabled flag sets whether the slide is animated, and every finished animation resets
 * that flag.
 */
package com.torvatec.connride.ui.tripcards

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.DimenIds
import com.torvatec.connride.databinding.RecordedTripCardBinding

abstract class TripCardViewHolder<T : TripCardViewModel>(
    protected val binding: RecordedTripCardBinding,
    private val callback: TripCardSupervisor? = null
) : RecyclerView.ViewHolder(binding.root) {

    abstract val cardViewModel: T

    /**
     * Resources are read through the application context, not the activity.
     */
    protected val context: Context get() = itemView.context.applicationContext

    protected abstract fun bindTexts()

    protected abstract fun bindButtons()

    /**
     * Runs before binding.viewModel is set. The translation step later reads the abstract
     * cardViewModel property, not the argument passed to bind.
     */
    abstract fun bindCardFields(viewModel: T)

    private fun updateTranslation(shouldTranslate: Boolean) {
        // The slide takes 200 ms only while the supervisor reports selection enabled. With no
        // supervisor, or with the flag off, the duration is 0 and the card snaps into place.
        val duration = if (callback?.isSelectionEnabled == true) 200L else 0L
        if (shouldTranslate) {
            // Selection mode moves the card right by the trip_card_swipe_offset dimension, read in
            // pixels.
            binding.tripCardView.animateTranslation(
                context.resources.getDimension(DimenIds.trip_card_swipe_offset), duration
            )
        } else {
            binding.tripCardView.animateTranslation(
                0f, duration
            )
        }
    }

    private fun CardView.animateTranslation(
        translationTo: Float,
        duration: Long
    ) {
        // Animates from the current translationX to the target. Binding again at the same target
        // therefore shows no movement.
        val animator = ObjectAnimator.ofFloat(this, "translationX", translationTo)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                // Also runs after zero-duration animations. Once one card finishes, later binds
                // snap without animation until the supervisor sets the flag again.
                callback?.isSelectionEnabled = false
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
        })
        animator.duration = duration
        animator.start()
    }

    open fun bind(cardViewModel: T) {
        // A recycled holder would otherwise keep the previous item's listeners.
        clearClickListeners()
        bindCardFields(cardViewModel)
        binding.viewModel = cardViewModel
        bindTexts()
        bindButtons()
        // Uses the abstract property, so subclasses must keep it in step with the model being
        // bound.
        updateTranslation(this.cardViewModel.isSelectionModeActive)
    }

    fun setOnCardClickListener(listener: View.OnClickListener) {
        binding.tripCardView.setOnClickListener(listener)
        // The card and its overlay share one listener, so a tap on either one acts the same way.
        binding.tripCardOverlay.setOnClickListener(listener)
    }

    /**
     * Sets the listener of a tap on the card's selection box, for lists whose card tap selects.
     */
    fun setOnCheckboxClickListener(listener: View.OnClickListener) {
        binding.contentLayout.checkbox.setOnClickListener(listener)
    }

    /**
     * Clears the existing [CompoundButton.OnCheckedChangeListener] listener and sets the newly given one.
     */
    fun setOnSelectionChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        binding.contentLayout.checkbox.setOnCheckedChangeListener(listener)
    }

    /**
     * Removes the listeners from view elements that can have listeners attached
     */
    private fun clearClickListeners() {
        binding.tripCardView.setOnClickListener(null)
        binding.tripCardOverlay.setOnClickListener(null)
        binding.contentLayout.favoriteButton.setOnClickListener(null)
        binding.contentLayout.actionButton.setOnClickListener(null)
        // Removing the checked-change listener before the new model is bound stops checkbox state
        // updates from reaching a listener left over from another item.
        binding.contentLayout.checkbox.setOnCheckedChangeListener(null)
        binding.contentLayout.checkbox.setOnClickListener(null)
    }

    fun setOnActionClickListener(listener: View.OnClickListener) {
        binding.contentLayout.actionButton.setOnClickListener(listener)
    }

    fun setOnFavoriteClickListener(listener: View.OnClickListener) {
        binding.contentLayout.favoriteButton.setOnClickListener(listener)
    }

}
