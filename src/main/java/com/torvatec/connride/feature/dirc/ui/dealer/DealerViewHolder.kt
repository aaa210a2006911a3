/*
 * Renders one dealer card and slides it sideways when the list is selectable. bind stores the card
 * model, hands it to data binding, then animates translationX either to the selection offset
 * dimension or back to zero. The slide takes 200 ms while the shared header flag is set and is
 * instant otherwise. Every animation end clears that flag, so binds after the first finished
 * animation move at once.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.DimenIds
import com.torvatec.connride.feature.dirc.databinding.DealerCardViewBinding

internal class DealerViewHolder(
    private val binding: DealerCardViewBinding,
    private val callback: DealerHeaderCallback?) : RecyclerView.ViewHolder(binding.root) {

    protected val context: Context
        get() = itemView.context.applicationContext

    /**
     * Empty default model until the first bind.
     */
    private var viewModel = DealerCardViewModel()

    fun bind(dealerCardViewModel: DealerCardViewModel) {
        viewModel = dealerCardViewModel
        binding.viewModel = viewModel
        updateCardOffset(viewModel.isSelectable)
    }

    fun setClickListener(listener: View.OnClickListener) {
        binding.dealerCardView.setOnClickListener(listener)
        binding.dealerCardSelectArea.setOnClickListener(listener)
    }

    private fun updateCardOffset(offset : Boolean) {
        // A null callback or a cleared flag gives duration 0, so the offset is applied at once.
        val duration = if (callback?.isHeaderVisible() == true) 200L else 0L
        if (offset) {
            animateCardTranslation(binding.dealerCardView, context.resources.getDimension(DimenIds.dealerCardSelectionOffset), duration)
        } else {
            animateCardTranslation(binding.dealerCardView, 0F, duration)
        }
    }

    private fun animateCardTranslation(view: CardView, translation: Float, duration: Long) {
        ObjectAnimator.ofFloat(view, "translationX", translation).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Runs even for zero-duration animations, so any later bind stays instant
                    // until the flag is set again.
                    callback?.setHeaderVisible(false)
                }

                override fun onAnimationStart(animation: Animator) {
                }
                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            this.duration = duration
            start()
        }
    }

}
