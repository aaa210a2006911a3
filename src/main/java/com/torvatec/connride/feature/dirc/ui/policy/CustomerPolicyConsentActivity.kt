/*
 * Collects the user's policy consent, with the view model driving the screen through LiveData
 * events. Accept shows a loading overlay and calls acceptPolicy. On failure the overlay is hidden,
 * the result is set to RESULT_CANCELED and an error dialog is shown whose button finishes the
 * activity. Accept-clicked and decline-clicked events each add a CloudPolicyInfoFragment over the
 * container. awaitingFragment keeps at most one such fragment on the back stack and blocks back
 * presses while none is shown. getDialogVisibility ends the activity with a result.
 */
package com.torvatec.connride.feature.dirc.ui.policy

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.EventObserver
import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.dirc.ContainerIds
import com.torvatec.connride.feature.dirc.DircAttrIds
import com.torvatec.connride.feature.dirc.DircLayoutIds
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.feature.dirc.databinding.CustomerPolicyConsentActivityBinding
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.legal.CloudPolicyInfoFragment
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.android.viewmodel.ext.android.getViewModel

internal class CustomerPolicyConsentActivity : BaseActivity() {
    /**
     * True means no policy fragment is shown, so showFragment may add one and back presses are
     * ignored. It is false while a fragment is on the back stack.
     */
    private var awaitingFragment = AtomicBoolean(true)

    /**
     * With no fragment open, back does nothing, so the screen is left only through a result path.
     * With a fragment open, the default handling pops it.
     */
    override fun onBackPressed() {
        if (!awaitingFragment.get()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: CustomerPolicyConsentActivityBinding = DataBindingUtil.setContentView(this, DircLayoutIds.activityCustomerPolicyConsent)
        val viewModel = getViewModel<CustomerPolicyConsentViewModel>()

        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // Makes links inside the checkbox text clickable.
        binding.consentCheckBox.movementMethod = LinkMovementMethod.getInstance()
        binding.acceptButton.setOnClickListener { onContinueClicked(binding, viewModel) }
        binding.consentCheckBox.setOnCheckedChangeListener { _, isChecked -> onConsentChanged(viewModel, isChecked) }

        viewModel.acceptFailed.observe(this, EventObserver {
            binding.loadingView.visibility = View.GONE
            setResult(RESULT_CANCELED)
            showErrorDialog()
        })

        // The privacy policy fragment loads its content by policy id and shows a checkbox.
        viewModel.acceptClicked.observe(this, EventObserver {
            val fragment = CloudPolicyInfoFragment.create(
                    title = getString(DircResources.privacyErrorTitle),
                    policyId = "BMW_CONNECTED_RIDE_DPP",
                    policyError = getString(StringResources.privacyErrorMessage),
                    showCheckbox = true
            )

            showFragment(fragment)
        })

        // The terms fragment uses text the view model already holds; if that text is null, the
        // event shows nothing.
        viewModel.declineClicked.observe(this, EventObserver {
            viewModel.getLocalizedPolicyText?.let {
                val fragment = CloudPolicyInfoFragment.create(
                        title = getString(DircResources.termsErrorTitle),
                        policyContent = it,
                        policyError = getString(StringResources.termsErrorMessage),
                        showCheckbox = false
                )
                showFragment(fragment)
            }
        })

        // Every emission finishes the activity; it.content only picks RESULT_OK or RESULT_CANCELED.
        viewModel.getDialogVisibility.observe(this) {
            if (it.content) {
                setResult(RESULT_OK)
            } else {
                setResult(RESULT_CANCELED)
            }

            finish()
        }
    }

    private fun showFragment(fragment: Fragment) {
        // Only the first call proceeds until the back stack empties again. A second event while a
        // fragment is shown is dropped.
        if (awaitingFragment.compareAndSet(true, false)) {
            // Connect to backstack listener so that we can set the flag when user goes back to activity
            supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                // The listener removes itself once the stack is empty, so each shown fragment
                // registers one listener and resets the flag once.
                override fun onBackStackChanged() = if (supportFragmentManager.backStackEntryCount == 0) {
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                    awaitingFragment.set(true)
                } else Unit
            })

            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(DircAttrIds.enterAnim, DircAttrIds.exitAnim, DircAttrIds.popEnterAnim, DircAttrIds.popExitAnim)
                // The class name serves as both the fragment tag and the back stack entry name.
                add(ContainerIds.fragmentContainer, fragment, fragment::class.java.name)
                addToBackStack(fragment::class.java.name)
                commit()
            }
        }
    }

    private fun showErrorDialog() {
        PopupDialogFragment()
                .apply {
                    setMessage(this@CustomerPolicyConsentActivity.getString(DircResources.policyErrorMessage))
                    setCancelOnTouchOutside(false)
                    addButton(
                            this@CustomerPolicyConsentActivity.getString(DircResources.okUppercase),
                            false,
                            ::closeOnClick
                    )
                }
                .showInActivity(this)
    }

    /**
     * Matches the callback shape addButton takes. The result set before the dialog,
     * RESULT_CANCELED, stays in effect.
     */
    private fun closeOnClick(view: View) = finish()

    private fun onContinueClicked(binding: CustomerPolicyConsentActivityBinding, viewModel: CustomerPolicyConsentViewModel) {
        // The overlay stays visible until acceptFailed hides it or the activity finishes.
        binding.loadingView.visibility = View.VISIBLE
        viewModel.acceptPolicy()
    }

    private fun onConsentChanged(viewModel: CustomerPolicyConsentViewModel, isChecked: Boolean) {
        viewModel.setConsentChecked(isChecked)
    }
}
