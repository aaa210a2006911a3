/*
 * Shows four onboarding pages in a fullscreen, immersive activity, with slide transitions and a
 * progress bar. The button advances to the next page, and system back returns to the previous page
 * except on the first. Each move changes currentIndex first, then replaces the container fragment.
 * The header is refreshed once the transaction commits. Leaving the last page stores completion
 * and finishes with RESULT_OK.
 */
package com.torvatec.connride.feature.cradle.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleLayoutBinding2
import com.torvatec.connride.AnimRes
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.onboarding.OnboardingPageFragment
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.ui.binding.animateProgress

class CradleOnboardingActivity : BaseActivity() {

    private lateinit var binding: CradleLayoutBinding2

    /**
     * Index into screens. The current fragment, the title, the button label and the progress value
     * all derive from it.
     */
    private var currentIndex = 0

    /**
     * Page fragments are created once and reused, so going back shows the same instance again.
     */
    private val screens = listOf(
        OnboardingScreen(OnboardingPageFragment.newInstance(1), R.string.cradle_onboarding_title_one),
        OnboardingScreen(OnboardingPageFragment.newInstance(2), R.string.cradle_onboarding_title_two),
        OnboardingScreen(OnboardingPageFragment.newInstance(3), R.string.cradle_onboarding_title_three),
        OnboardingScreen(OnboardingPageFragment.newInstance(4), R.string.cradle_onboarding_title_four),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this comes before the
        // binding is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        binding = DataBindingUtil.setContentView(this, R.layout.activity_cradle_onboarding)

        // Each page is worth 100 units of progress, so four pages give a maximum of 400.
        binding.progressBar.max = screens.size * 100

        // Despite its name, this button moves forward, or completes onboarding on the last page.
        binding.backButton.setOnClickListener {
            showNextScreen()
        }

        showScreen(forward = true)
    }

    override fun onBackPressed() {
        // On the first page, back is swallowed, so the activity cannot be left this way.
        if (currentIndex == 0) {
            // Disable going back
        } else {
            currentIndex--
            showScreen(forward = false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so returning to the activity restores immersive fullscreen.
        hideSystemUi()
    }

    private fun getCurrentFragment() = screens[currentIndex].fragment

    private fun getCurrentTitle() = getString(screens[currentIndex].titleResId)

    private fun hideSystemUi() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun isLastScreen() = currentIndex >= screens.lastIndex

    private fun refreshScreenHeader() {
        // Progress fills through the current page. For example, index 2 animates to 300 of 400
        // over 400 ms. The label reads ok on the last page and next otherwise.
        binding.progressBar.animateProgress((currentIndex + 1) * 100, 400)
        binding.titleText.setText(getCurrentTitle())
        binding.backButton.setText(getString(if (isLastScreen()) R.string.cradle_onboarding_ok else R.string.cradle_onboarding_next))
    }

    private fun showNextScreen() {
        when (isLastScreen()) {
            true -> completeOnboarding()
            false -> { currentIndex++; showScreen(forward = true) }
        }
    }

    /**
     * Forward slides the new page in from the right and the old one out to the left, and backward
     * mirrors this. The last two animations are the pop pair. The transaction is not added to the
     * back stack, which is why onBackPressed steps back by index. runOnCommit delays the header
     * refresh until the new page is committed.
     */
    private fun commitScreenTransition(forward: Boolean) = supportFragmentManager.beginTransaction()
        .setCustomAnimations(
            if (forward) AnimRes.slideInFromRight else AnimRes.slideInFromLeft,
            if (forward) AnimRes.slideOutToLeft else AnimRes.slideOutToRight,
            if (forward) AnimRes.slideInFromLeft else AnimRes.slideInFromRight,
            if (forward) AnimRes.slideOutToRight else AnimRes.slideOutToLeft,
        )
        .replace(binding.fragmentContainer.id, getCurrentFragment(), getCurrentFragment().javaClass.name)
        .runOnCommit { refreshScreenHeader() }
        .commit()

    /**
     * Stores completion, then reports RESULT_OK to the caller and closes.
     */
    private fun completeOnboarding() {
        CradleSettings.isCradleOnboardingCompleted = true
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showScreen(forward: Boolean = true) {
        commitScreenTransition(forward = forward)
    }

    private class OnboardingScreen(val fragment: OnboardingPageFragment, val titleResId: Int)
}
