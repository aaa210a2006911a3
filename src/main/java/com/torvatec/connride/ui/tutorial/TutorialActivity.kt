/*
 * Base screen for step-by-step guides. Subclasses supply the title, action label, step list and
 * the action to run. onCreate binds the layout, sets the toolbar and button, then fills the steps
 * container. Back and the toolbar home button both finish with a reverse transition animation.
 */
package com.torvatec.connride.ui.tutorial

import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.AnimRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.TutorialActivityBinding
import com.torvatec.connride.databinding.TutorialStepBinding
import com.torvatec.connride.ui.toolbar.ToolbarActivity

abstract class TutorialActivity : ToolbarActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: TutorialActivityBinding

    // Inflates one row (icon and text) per step.
    private fun populateSteps() {
        // Clearing first keeps a repeated call from duplicating rows.
        binding.stepsContainer.removeAllViews()
        for ((drawable, step) in steps) {
            // Inflated without a parent; addView attaches the row below.
            val stepView = TutorialStepBinding.inflate(LayoutInflater.from(this))
            stepView.stepIcon.setImageResource(drawable)
            stepView.stepText.text = step
            binding.stepsContainer.addView(stepView.root)
        }
    }

    private fun onActionClicked(ignored: View) {
        openDeviceSettings()
    }

    override fun onBackPressed() {
        finish()
        // Called after finish so it replaces the default exit animation.
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<TutorialActivityBinding>(
            this,
            LayoutIds.activityTutorial
        )
        binding.toolbar.setTitle(titleRes)
        binding.actionButton.setText(actionTextRes)
        binding.actionButton.setOnClickListener { onActionClicked(it) }
        populateSteps()
    }

    override fun onHomeButtonPressed(): Boolean {
        onBackPressed()
        return true
    }

    protected abstract val actionTextRes: Int
    protected abstract val titleRes: Int
    protected abstract val steps: List<Pair<Int, Spannable>>
    protected abstract fun openDeviceSettings()
}
