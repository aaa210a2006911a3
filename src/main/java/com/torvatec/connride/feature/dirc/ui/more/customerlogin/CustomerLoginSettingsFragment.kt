/*
 * Shows a customer login and profile screen inside a tab container, with a WebView that loads a
 * login URL built by CustomerLoginViewModel and handles the page through
 * CustomerLoginWebViewClient. The fragment observes the view model's LiveData streams to show
 * popups, start the policy consent activity, hide the loading overlay, update the avatar and
 * navigate back. The shared flag wasLoggedIn is set by the login status observer and read by
 * onMenuItemSelected, so back navigation depends on whether this screen has seen a logged-in
 * state. Observers are registered in onCreateView, onResume re-checks login status and onTabShown
 * refreshes the profile image.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import androidx.lifecycle.EventObserver
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.BuildConfig
import com.torvatec.connride.feature.dirc.ContainerIds
import com.torvatec.connride.feature.dirc.DircDrawableIds
import com.torvatec.connride.feature.dirc.DircIntIds
import com.torvatec.connride.feature.dirc.DircStringIds
import com.torvatec.connride.feature.dirc.LoginStatusUseCase.LoginStatus
import com.torvatec.connride.feature.dirc.R
import com.torvatec.connride.feature.dirc.databinding.CustomerProfileFragmentBinding
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.edit.CustomerLoginEditDialog
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentActivity
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.onboarding.cloudbackup.CloudBackupOnboardingActivity
import com.torvatec.connride.ui.share.CircleCropTransformation
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.extensions.view.isVisible
import com.squareup.picasso.Picasso
import java.util.logging.Logger
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

private val log = Logger.getLogger(CustomerLoginSettingsFragment::class.java.simpleName)

class CustomerLoginSettingsFragment : TabChildToolbarFragment() {

    companion object {
        private const val ARG_ORIGIN_IS_ONBOARDING = "CustomerLoginSettingsFragment.originIsOnboarding"
        private const val ARG_BASE_FRAGMENT_NAME = "CustomerLoginSettingsFragment.baseFragmentName"
        /**
         * Request code passed to startActivityFromFragment for the policy consent activity;
         * onActivityResult ignores every other code.
         */
        private const val EXTRA_POLICY_VIEW_REQUEST_CODE = 12345

        fun newInstance(originIsOnboarding: Boolean?, baseFragment: String?): CustomerLoginSettingsFragment {
            return CustomerLoginSettingsFragment().apply {
                arguments = Bundle().apply {
                    originIsOnboarding?.also { putBoolean(ARG_ORIGIN_IS_ONBOARDING, it) }
                    putString(ARG_BASE_FRAGMENT_NAME, baseFragment)
                }
            }
        }
    }

    private lateinit var binding: CustomerProfileFragmentBinding
    private val viewModel: CustomerLoginViewModel by viewModel()
    private val picasso: Picasso by inject()
    // Becomes true the first time LOGGED_IN is observed and is never reset here; after that, any
    // other status navigates home, and home pops back to the base fragment.
    private var wasLoggedIn: Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        var baseUrl = "${getString(DircStringIds.dircScheme)}://"
        // The value is read untyped and compared with true and false, so a missing key adds no
        // path. With true the base becomes "<scheme>://authenticateonboarding"; with false it
        // becomes "<scheme>://authenticate".
        val origin = (arguments?.get(ARG_ORIGIN_IS_ONBOARDING))
        when (origin) {
            true -> {
                baseUrl += "authenticateonboarding"
            }
            false -> {
                baseUrl += "authenticate"
            }
        }

        with(binding.content.webview) {
            // Session cookies and web storage are cleared before the page loads, so it starts
            // without session state from earlier loads; flush writes the cookie removal to
            // storage.
            CookieManager.getInstance().removeSessionCookies(null)
            CookieManager.getInstance().flush()
            WebStorage.getInstance().deleteAllData()
            settings.javaScriptEnabled = true
            settings.userAgentString = "desktop"
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.domStorageEnabled = true
            // The client gets the same view model the fragment observes, so whatever it passes to
            // the view model reaches the observers in onCreateView.
            webViewClient = CustomerLoginWebViewClient(viewModel, context)
            loadUrl(viewModel.buildLoginUrl(baseUrl))
        }
    }

    private fun observeProfileImage() {
        // The first value of the pair is the image URI and the second is the cache key; a null
        // pair or a null URI loads the placeholder avatar.
        viewModel.profileInfoLiveData.observe(viewLifecycleOwner, { profileInfo ->
            val uri = profileInfo?.first
            val picRequest = if (profileInfo == null || uri == null) {
                picasso.load(DircDrawableIds.avatarPlaceholder)
            } else {
                picasso.load(uri)
            }
            // The current drawable stays on screen while loading, and errors fall back to the
            // placeholder. Because the key is the second value, a new key reloads even with an
            // unchanged URI; a null pair gives the key "null".
            picRequest.placeholder(binding.profileHeader.avatarProfilePicture.drawable)
                    .error(DircDrawableIds.avatarPlaceholder)
                    .transform(CircleCropTransformation())
                    .stableKey("${profileInfo?.second}")
                    .into(binding.profileHeader.avatarProfilePicture)
        })
    }

    // Both the OK button and cancelling call logout with resetInProgress = false, so any way of
    // closing this popup logs out; a touch outside does not close it.
    private fun showLogoutPopup() {
        log.info("showLogoutPopup")
        PopupDialogFragment().apply {
            setMessage(this@CustomerLoginSettingsFragment.getString(DircStringIds.dircCustomerLoginLogoutAlert))
            setCancelOnTouchOutside(false)
            setCancelListener { viewModel.logout(resetInProgress = false) }
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircOK),
                    gray = false,
                    listener = { viewModel.logout(resetInProgress = false) })
            showInActivity()
        }
    }

    private fun showDeleteCloudDataPopup() {
        PopupDialogFragment().apply {
            setMessage(this@CustomerLoginSettingsFragment.getString(DircStringIds.dircCustomerLoginCloudBackupAlert))
            // Delete shows the animated loading overlay before the request starts; the error, user
            // name and loginSuccess observers hide it later. Cancel only closes the popup.
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircDelete),
                    listener = { this@CustomerLoginSettingsFragment.binding.loadingOverlay.applyVisibility(View.VISIBLE, animated = true); viewModel.deleteCloudData() })
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircCancel),
                    gray = true)
            showInActivity()
        }
    }

    // Opened as a second confirmation from the user change popup. Confirming records the erase,
    // then calls validateUser before deleteData; both the cancel button and dismissal go through
    // onDeleteDataCanceled.
    private fun showDeleteDataPopup() {
        PopupDialogFragment().apply {
            setMessage(this@CustomerLoginSettingsFragment.getString(DircStringIds.dircMoreSettingsUserChangeDataDeletePopupMessage))
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircLoginDifferentDeleteAllData),
                    listener = { AnalyticsMessage.trackDifferentUserDataErased(); viewModel.validateUser(); viewModel.deleteData() })
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircLoginDifferentCancelLogin),
                    gray = true,
                    listener = { onDeleteDataCanceled() })
            setCancelListener { onDeleteDataCanceled() }
            showInActivity()
        }
    }

    // Gives three choices: merge the data for the new user (validateUser, then
    // syncDataForNewUser), open the delete confirmation, or cancel, which logs out.
    private fun showUserChangePopup() {
        PopupDialogFragment().apply {
            setMessage(this@CustomerLoginSettingsFragment.getString(DircStringIds.dircMoreSettingsUserChangeGuestUserDataFound))
            setCancelOnTouchOutside(false)
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircLoginDifferentSyncAllData),
                    gray = false,
                    listener = {
                        AnalyticsMessage.trackDifferentUserDataMerged()
                        viewModel.validateUser()
                        viewModel.syncDataForNewUser()
                    })
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircLoginDifferentDeleteAllData),
                    gray = false,
                    listener = { showDeleteDataPopup() })
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircLoginDifferentCancelLogin),
                    gray = true,
                    listener = { onUserChangeCancelled() })
            setCancelListener { onUserChangeCancelled() }
            showInActivity()
        }
    }

    private fun onDeleteDataCanceled() {
        log.info("delete data popup canceled")
        AnalyticsMessage.trackDifferentUserCancelled()
        // Both cancel paths log out with resetInProgress = true, unlike the logout popup, which
        // passes false.
        viewModel.logout(resetInProgress = true)
    }

    private fun onUserChangeCancelled() {
        log.info("user change popup canceled")
        AnalyticsMessage.trackDifferentUserCancelled()
        viewModel.logout(resetInProgress = true)
    }

    private fun showInfoPopup(message: String?) {
        PopupDialogFragment().apply {
            // A null message is shown as an empty string; OK only closes the popup.
            setMessage(message.orEmpty())
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircOK),
                    gray = false)
            showInActivity()
        }
    }

    private fun showInfoPopupWithNavigation(message: String?) {
        PopupDialogFragment().apply {
            setMessage(message.orEmpty())
            addButton(
                    text = this@CustomerLoginSettingsFragment.getString(DircStringIds.dircOK),
                    gray = false,
                    listener = {
                        if (this@CustomerLoginSettingsFragment.activity is CloudBackupOnboardingActivity) {
                            (this@CustomerLoginSettingsFragment.activity as CloudBackupOnboardingActivity).completeOnboarding()
                        } else {
                            tabContainer?.setTabEnabled(TabFragmentContainer.TabPage.TAB_PAGE_MORE, true)
                        }
                    })
            showInActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK for the policy request, including leaving the consent
        // screen without accepting, logs the user out.
        if (requestCode == EXTRA_POLICY_VIEW_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.checkUserSync()
            } else {
                log.info("policy wasn't accepted")
                viewModel.logout(resetInProgress = false)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reads the current status once; if it is unset or not LOGGED_IN at attach time, the
        // profile view is not tracked.
        if (viewModel.loginStatus.value == LoginStatus.LOGGED_IN) {
            AnalyticsMessage.trackSettingsProfileViewed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through a ContextThemeWrapper, so the WrapContent style applies to this layout.
        binding = CustomerProfileFragmentBinding.inflate(LayoutInflater.from(ContextThemeWrapper(context, R.style.WrapContent)), container, false)
        binding.setFragment(this)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        // Non-release builds bind a fixed marker string; release builds bind an empty one.
        binding.currentDircUrl = if (BuildConfig.BUILD_TYPE != "release") "#INT#" else ""

        // Runs after inflation because it uses the bound web view.
        setupWebView()
        viewModel.loginSignalLiveData.observe(viewLifecycleOwner, EventObserver {
            showDeleteCloudDataPopup()
        })
        viewModel.loginSuccess.observe(viewLifecycleOwner, EventObserver {
            binding.loadingOverlay.visibility = View.GONE
        })
        viewModel.getErrorMessages().observe(viewLifecycleOwner, { event ->
            showInfoPopupWithNavigation(event.content)
            // Error messages hide the overlay at once, so the navigation popup is not covered by
            // the loading state.
            if (binding.loadingOverlay.isVisible) {
                binding.loadingOverlay.visibility = View.GONE
            }
        })
        viewModel.getUserNameMessages().observe(viewLifecycleOwner, { event ->
            showInfoPopup(event.content)
            if (binding.loadingOverlay.isVisible) {
                binding.loadingOverlay.applyVisibility(View.GONE, animated = false)
            }
        })
        viewModel.syncPrompt.observe(viewLifecycleOwner, { showUserChangePopup() })
        // Started through the activity with this fragment and the request code, so the result
        // comes back to onActivityResult above; SINGLE_TOP avoids a second copy if the consent
        // activity is already on top.
        viewModel.policyResultLiveData.observe(viewLifecycleOwner, {
            val policyViewIntent = Intent(context, CustomerPolicyConsentActivity::class.java)
            policyViewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity?.startActivityFromFragment(
                    this@CustomerLoginSettingsFragment, policyViewIntent, EXTRA_POLICY_VIEW_REQUEST_CODE)
        })
        viewModel.loginMessages.observe(viewLifecycleOwner, { showLogoutPopup() })

        viewLifecycleOwner.also {
            // Emits true only when the onboarding event's content is true and a user id exists.
            // For example, onboarding true with a null id gives false; when an id arrives it turns
            // true and navigateBack runs. distinctUntilChanged stops repeated true values from
            // navigating again.
            viewModel.getOnboarding()
                    .combineLatest2(viewModel.currentUserId) { event, string -> event?.content == true && string != null }
                    .distinctUntilChanged()
                    .observe(viewLifecycleOwner, { finishOnboarding -> if (finishOnboarding) navigateBack() })
        }

        viewModel.loginStatus.observe(viewLifecycleOwner, { status ->
            refreshToolbarMenu()
            if (status == LoginStatus.LOGGED_IN) {
                (context?.getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        this@CustomerLoginSettingsFragment.activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                wasLoggedIn = true
            } else {
                // Navigates home only after a logged-in state has been seen, so a screen opened
                // while logged out stays open.
                if (status != LoginStatus.LOGGED_IN && wasLoggedIn) {
                    onMenuItemSelected(android.R.id.home)
                }
            }
        })
        // A logout event takes the same home path as the toolbar button.
        viewModel.getLogout().observe(viewLifecycleOwner, { onMenuItemSelected(android.R.id.home) })
        observeProfileImage()
        return binding.root
    }

    override fun handleBackPress(): Boolean {
        return onMenuItemSelected(android.R.id.home)
    }

    override fun onMenuItemSelected(itemId: Int): Boolean {
        val baseFragment = (arguments?.getString(ARG_BASE_FRAGMENT_NAME))
        return when (itemId) {
            // popBackStackImmediate with flag 0 pops the entries above the named base fragment and
            // keeps it. Without a logged-in state or a base name, the parent's default handling
            // runs.
            android.R.id.home -> if (wasLoggedIn && !baseFragment.isNullOrBlank()) {
                parentFragmentManager.popBackStackImmediate(baseFragment, 0)
                true
            } else super.onMenuItemSelected(itemId)
            ContainerIds.menuItemLogin -> {
                // The edit dialog is built with the profile URL before startLoginFlow runs, then
                // pushed as a child screen.
                val editDialog = CustomerLoginEditDialog.newInstance(getString(DircStringIds.dircCustomerLoginEditProfile), viewModel.buildProfileUrl())
                viewModel.startLoginFlow()
                pushChild(editDialog)
                true
            }
            else -> super.onMenuItemSelected(itemId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks status on each resume, so the loginStatus observer reacts to changes made
        // while the screen was hidden.
        viewModel.checkLoginStatus()
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(DircIntIds.customerLoginMenu)
        toolbar.setMenuIconTintFromTextColorPrimary(true)
    }

    override fun onMenuUpdated(menu: Menu) {
        with(menu.findItem(ContainerIds.menuItemLogin)) {
            // The login menu item is visible only when the user is logged in and the build's
            // feature type is "ROW".
            isVisible = viewModel.loginStatus.value == LoginStatus.LOGGED_IN && BuildConfig.FLAVOR_FEATURE_TYPE == "ROW"
        }
    }

    override fun onTabShown() {
        super.onTabShown()
        // Refreshed profile info reaches observeProfileImage through profileInfoLiveData.
        viewModel.refreshProfileInfo()
    }
}
