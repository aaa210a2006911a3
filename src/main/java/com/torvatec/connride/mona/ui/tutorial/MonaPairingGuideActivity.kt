/*
 * Shows the Mona pairing tutorial as a list of image-and-text steps that TutorialActivity renders
 * from the overridden title, action and steps properties, and makes its opt-out checkbox visible.
 * The step list is rebuilt on each read of steps, and numbers are given only to the entries that
 * are included. The two exits report different result codes: the action path saves the checkbox
 * choice and returns RESULT_OK, while back returns RESULT_FIRST_USER + 1 and leaves the settings
 * untouched.
 */
package com.torvatec.connride.mona.ui.tutorial

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.ui.tutorial.TutorialActivity
import org.koin.android.ext.android.inject

/**
 * Guide with step-by-step instructions for pairing the app with Mona.
 */
class MonaPairingGuideActivity : TutorialActivity() {

    /**
     * Resolved lazily through Koin, so the settings object is first looked up when
     * openDeviceSettings runs.
     */
    private val settings by inject<MonaSettings>()

    @get:StringRes
    override val titleRes: Int = MonaStringIds.pairingGuideTitle

    @get:StringRes
    override val actionTextRes: Int = MonaStringIds.pairingGuideAction

    override val steps: List<Pair<Int, Spannable>>
        get() {
            val entries = mutableListOf<Pair<Int, Spannable>>()

            var stepNumber = 0

            // The intro entry has no number, so counting starts at the first real step.
            entries += MonaDrawables.pairingGuideIntro to SpannableString(getString(MonaStringIds.pairingGuideIntro))
            entries += MonaDrawables.pairingGuideStep1 to SpannableString("${++stepNumber}. ${getString(MonaStringIds.pairingGuideStep1)}")
            // Pre-incrementing keeps the numbers contiguous: below Android Q step 2 is left out,
            // so the shown steps read 1, 2, 3 rather than 1, 3, 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                entries += MonaDrawables.pairingGuideStep2 to SpannableString("${++stepNumber}. ${getString(MonaStringIds.pairingGuideStep2)}")
            }
            entries += MonaDrawables.pairingGuideStep3 to SpannableString("${++stepNumber}. ${getString(MonaStringIds.pairingGuideStep3)}")
            entries += MonaDrawables.pairingGuideStep4 to SpannableString("${++stepNumber}. ${getString(MonaStringIds.pairingGuideStep4)}")

            return entries
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.optionCheckBox.isVisible = true
    }

    override fun openDeviceSettings() {
        // A checked box means the popup should not appear again, so the stored flag is its
        // inverse.
        settings.showTutorialPopup = !binding.optionCheckBox.isChecked

        setResult(Activity.RESULT_OK)

        // Calling super skips this class's onBackPressed override, so the RESULT_OK set above is
        // not replaced by the back result code.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_FIRST_USER + 1)

        super.onBackPressed()
    }
}
