package com.torvatec.connride.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.OneShotPreDrawListener
import androidx.databinding.OnRebindCallback

import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.PermissionExplanationBinding
import com.torvatec.connride.ui.permissions.PermissionExplanationViewModel

/**
 * Custom view which shows a permission explanation.
 */
class PermissionExplanationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * StyleRes.themeRes is layered over the given context's theme, so the inflated layout always
     * uses that theme.
     */
    private val themedInflater: LayoutInflater = LayoutInflater.from(
            ContextThemeWrapper(context, StyleRes.themeRes)
    )

    /**
     * Because attachToParent is true, the inflated layout is added directly as a child of this
     * FrameLayout.
     */
    private val binding: PermissionExplanationBinding = PermissionExplanationBinding.inflate(themedInflater, this, true)
    private val scrollListener = View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> updateScrollEnabled() }

    private val scrollCallback = object : OnRebindCallback<PermissionExplanationBinding>() {
        // This runs on each rebind. It re-attaches the scroll listener and checks at once, so a
        // text short enough to need no scrolling still enables the button.
        override fun onBound(binding: PermissionExplanationBinding?) {
            if (binding == null) return
            binding.scrollView?.let { scrollView ->
                OneShotPreDrawListener.add(scrollView) {
                    scrollView.setOnScrollChangeListener(scrollListener)
                    updateScrollEnabled()
                }
            }
        }
    }

    /**
     * Update enabled state of [binding.continueButton].
     */
    private fun updateScrollEnabled() {
        val viewModel = binding.viewModel
        // If the full text needs to be shown and we can not scroll any further, enable the continue button
        if (viewModel?.requiresAllTextShown != true) return
        // canScrollVertically(1) is false once the bottom is reached or the content fits. Nothing
        // here disables the button again.
        val canScrollVertically = binding.scrollView.canScrollVertically(1)
        if (!canScrollVertically) {
            binding.continueButton.isEnabled = true
        }
        // continueButton is also changed in setViewModel
    }

    /**
     * Set the view model for this view.
     */
    fun setViewModel(viewModel: PermissionExplanationViewModel?) {
        // Passing the same model again changes nothing, so the scroll position and button state
        // are kept.
        if (viewModel != binding.viewModel) {
            // The old callback and listener are dropped before the new model is bound. A model
            // without requiresAllTextShown then never runs the scroll check.
            binding.removeOnRebindCallback(scrollCallback)
            binding.scrollView.setOnScrollChangeListener(null)
            if (viewModel?.requiresAllTextShown == true) {
                binding.addOnRebindCallback(scrollCallback)
            }
            binding.viewModel = viewModel
            binding.scrollView.scrollTo(0, 0) // Reset the scroll position for the new view model
            // The button starts disabled only when all text must be read. The scroll check is what
            // enables it.
            binding.continueButton.isEnabled = viewModel?.requiresAllTextShown != true
        }
    }
}
