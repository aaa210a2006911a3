/*
 * Builds the "More" tab screen: a list of menu rows, a profile header with a picture, the app
 * version and links to the website and feedback. onCreateView inflates the data-binding layout and
 * registers this fragment as the single click listener. onViewCreated then wires LiveData from
 * feature flags, unread messages, the shared view model and the account info to row visibility,
 * badges and the profile image. Each click goes through onClick to a small open* method that
 * pushes a child fragment, starts an activity or starts the location-permission flow. The
 * permission flow resumes in onActivityResult.
 */
package com.torvatec.connride.ui.more

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.MoreFragmentBinding
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.fragment.main.ConHubHudSettingsOpener
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesUseCase
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.activity.settings.RecordingSettingsFragment
import com.torvatec.connride.ui.feedback.FeedbackIntentFactory
import com.torvatec.connride.ui.legal.CloudPolicyInfoFragment
import com.torvatec.connride.ui.legal.LegalInfoActivity
import com.torvatec.connride.ui.more.developer.DeveloperFragment
import com.torvatec.connride.ui.more.downloadmaps.DownloadMapsFragment
import com.torvatec.connride.ui.more.permissionsetting.PermissionSettingsFragment
import com.torvatec.connride.ui.more.profile.ProfileMenuFragment
import com.torvatec.connride.ui.more.vehicles.VehiclesFragment
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.share.CircleCropTransformation
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.StyleUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.util.logging.Logger
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

/**
 * One View.OnClickListener serves every clickable view, because the binding receives this fragment
 * through setClickListener and onClick tells the views apart.
 */
class MoreFragment : TabChildToolbarFragment(), View.OnClickListener {

    companion object {
        private val logger = Logger.getLogger("MoreFragment")
        /**
         * Lets onActivityResult recognise the return from LocationPermissionExplanationActivity
         * started by openDownloadMaps.
         */
        private const val PERMISSION_REQUEST_CODE = 500
    }

    /**
     * Assigned in onCreateView, so every later callback depends on onCreateView having run first.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: MoreFragmentBinding
    private lateinit var mItemDeveloper: View
    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so other fragments of that
     * activity see the same MoreViewModel and its LiveData.
     */
    private val viewModel: MoreViewModel by sharedViewModel()
    private val picasso: Picasso by inject()
    private val notificationCenterManager: UnreadMessagesUseCase by inject()
    /**
     * The LiveData is obtained when the fragment is constructed but only observed from
     * onViewCreated, tied to the view lifecycle.
     */
    private val ncFeatureEnabled = Features.observeFeatureEnabled(FeatureId.NC)

    override fun getStatusBarColor(): StyleUtil.StatusBarColor {
        return StyleUtil.StatusBarColor.DARK
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Wrapping the context in a ContextThemeWrapper makes the inflated views use
        // StyleRes.themeRes whatever theme the host activity has.
        mBinding = MoreFragmentBinding.inflate(LayoutInflater.from(ContextThemeWrapper(context, StyleRes.themeRes)), container, false)
        mBinding.setClickListener(this)
        // The version text is computed once per view creation; see versionLabel for the fallback
        // values.
        mBinding.versionText.text = versionLabel()
        mBinding.setViewModel(viewModel)
        // Without a lifecycle owner, LiveData-backed expressions in the layout would not update.
        mBinding.lifecycleOwner = viewLifecycleOwner

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mItemDeveloper = mBinding.moreItemDeveloper.mainLayout
        // The developer setting is read only here, so a change made while this view exists shows
        // up only after the view is recreated.
        mItemDeveloper.visibility = if (DeveloperSettings.isDeveloperOptionsVisible()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // OR-ing the flag keeps the existing paint flags and only adds the underline.
        mBinding.websiteButton.paintFlags = mBinding.websiteButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mBinding.feedbackButton.paintFlags = mBinding.feedbackButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        val ncItem = mBinding.moreItemNotificationCenter
        // A null value is treated as disabled, so the notification row stays hidden until the flag
        // reports true.
        ncFeatureEnabled.observe(viewLifecycleOwner) { isEnabled ->
            ncItem.itemContainer.visibility = if (isEnabled == true) View.VISIBLE else View.GONE
        }

        notificationCenterManager.observeHasUnreadMessages()
            .observe(viewLifecycleOwner) { hasUnreadMessages -> ncItem.setHasUnreadMessages(hasUnreadMessages == true) }

        // Sets the ConHub row before any flag emission arrives. The observer below ignores the
        // emitted value and re-reads Features.isFeatureEnabled each time.
        updateConhubVisibility()

        Features.observeFeatureEnabled(FeatureId.CONHUB)
            .observe(viewLifecycleOwner) { isEnabled -> updateConhubVisibility() }

        observeProfile()

        // The emitted value is ignored; every signal only forces the binding property to be
        // re-evaluated.
        viewModel.refreshSignal.observe(viewLifecycleOwner) {
            // 33 is the data binding property id to re-evaluate
            mBinding.moreContent.notifyPropertyChanged(33)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from child screens pushed by this fragment.
        viewModel.onOpenScreen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored; permission is checked again directly, so a denied or cancelled
        // request simply leaves the user on this screen.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (PermissionsUtil.Permission.LOCATION.isGranted()) {
                pushChild(DownloadMapsFragment())
            }
        }
    }

    private fun observeProfile() {
        viewModel.accountInfoLiveData.observe(viewLifecycleOwner) { profileInfoPair -> updateProfileImage(profileInfoPair) }
    }

    /**
     * first is the picture URL and second a Long used as Picasso's stable key. For example, null
     * gives the placeholder with no key, (null, 42) gives the placeholder keyed "42", and ("u",
     * 42) loads "u" keyed "42".
     */
    private fun updateProfileImage(profileInfoPair: Pair<String?, Long>?) {
        val profilePictureUrl = profileInfoPair?.first
        var requestCreator: RequestCreator? = if (profileInfoPair != null && profilePictureUrl != null) {
            picasso.load(profilePictureUrl)
        } else {
            null
        }
        // Fall back to the placeholder drawable when there is no picture URL
        if (requestCreator == null) {
            requestCreator = picasso.load(DrawableRes.PROFILE_PLACEHOLDER)
        }
        // The currently shown drawable becomes the placeholder, so the old picture stays visible
        // while the new one loads. Load failures fall back to PROFILE_PLACEHOLDER.
        requestCreator.placeholder(mBinding.moreProfileHeader.profileImage.drawable)
            .error(DrawableRes.PROFILE_PLACEHOLDER)
            .transform(CircleCropTransformation())
        if (profileInfoPair != null) {
            // With a stable key, Picasso caches by this key instead of the URL, so a changed Long
            // forces a new load even when the URL is the same.
            requestCreator.stableKey(profileInfoPair.second.toString())
        }
        requestCreator.into(mBinding.moreProfileHeader.profileImage)
    }

    override fun onClick(v: View?) {
        // Matches on view equality; a click on any view not listed here falls through without
        // effect.
        when (v) {
            mBinding.moreItemDeveloper.mainLayout -> openDeveloper()
            mBinding.moreItemProfile.mainLayout -> openProfile()
            mBinding.moreItemConhub.mainLayout -> {
                val conHubHudSettingsOpener = get<ConHubHudSettingsOpener>()
                // The cast throws ClassCastException if the instance bound for
                // ConHubHudSettingsOpener is not a TabChildToolbarFragment.
                pushChild(conHubHudSettingsOpener as TabChildToolbarFragment)
            }
            mBinding.moreItemVehicles.mainLayout -> openVehicles()
            mBinding.moreItemNotificationCenter.mainLayout -> openNotifications()
            mBinding.moreItemNavigationSettings.mainLayout -> openNavigationSettings()
            mBinding.moreItemMapSettings.mainLayout -> openMapSettings()
            mBinding.moreItemAppSettings.mainLayout -> openAppSettings()
            mBinding.moreItemAccount.mainLayout -> openAccount()
            mBinding.moreItemDownloadMaps.mainLayout -> openDownloadMaps()
            mBinding.moreItemPermissionSettings.mainLayout -> openPermissionSettings()
            // The profile container and the profile button share one action.
            mBinding.moreProfileHeader.profileContainer,
            mBinding.moreProfileHeader.profileButton -> onCpProfileClicked()
            mBinding.moreProfileHeader.registerButton -> onCpRegisterClicked()
            mBinding.moreItemPrivacy.mainLayout -> openPrivacy()
            mBinding.moreItemTermsOfUse.mainLayout -> openTermsOfUse()
            mBinding.moreItemLicenses.mainLayout -> openLicenses()
            mBinding.moreItemImprint.mainLayout -> openImprint()
            mBinding.websiteButton -> openWebsite()
            mBinding.feedbackButton -> openFeedback()
            mBinding.moreFooter -> doNothing()
        }
    }

    private fun openDeveloper() {
        pushChild(DeveloperFragment())
    }

    /**
     * Returns "name (code)". If there is no activity or the package lookup throws
     * NameNotFoundException, the fallback values give "4.0.1 (401009)".
     */
    private fun versionLabel(): String {
        var versionName = "4.0.1"
        var versionCode = 401009
        activity?.apply {
            try {
                val info: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                // A null versionName from the package info keeps the fallback name.
                versionName = info.versionName ?: versionName
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // toInt keeps only the low 32 bits of longVersionCode.
                    info.longVersionCode.toInt()
                } else {
                    @Suppress("DEPRECATION")
                    info.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                logger.warning(e.toString())
            }
        }
        return String.format(
            "%s (%s)",
            versionName,
            versionCode
        )
    }

    private fun openProfile() {
        pushChild(ProfileMenuFragment())
    }

    private fun openAccount() {
        pushChild(MoreSettingsFragment())
    }

    private fun onCpProfileClicked() {
        // When DIRC is disabled the click does nothing. Otherwise Koin resolves the
        // TabChildFragment bound under this name with empty parameters.
        if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            val profileFragment = KoinJavaComponent.get(
                TabChildFragment::class.java,
                "ProfileFragment",
                parameters = { parametersOf() }
            )
            pushChild(profileFragment)
        }
    }

    private fun onCpRegisterClicked() {
        // Same gate and Koin lookup by name as onCpProfileClicked, here for the market picker.
        if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            val marketPickerFragment = KoinJavaComponent.get(
                TabChildFragment::class.java,
                "MarketPickerFragment",
                parameters = { parametersOf() }
            )
            pushChild(marketPickerFragment)
        }
    }

    private fun openVehicles() {
        pushChild(VehiclesFragment())
    }

    private fun openDownloadMaps() {
        // Without location permission, the explanation activity is started for a result instead,
        // and onActivityResult pushes DownloadMapsFragment once permission is granted.
        if (PermissionsUtil.Permission.LOCATION.isGranted()) {
            pushChild(DownloadMapsFragment())
        } else {
            // If the fragment is detached, context is null and nothing happens.
            context?.apply {
                val intent = Intent(this, LocationPermissionExplanationActivity::class.java)
                    .putExtra("extra_require_background_permission", false)
                startActivityForResult(intent, PERMISSION_REQUEST_CODE)
            }
        }
    }

    private fun openWebsite() {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(getString(StringResources.WEBSITE_URL))
        // startActivity throws ActivityNotFoundException if no installed app handles the
        // ACTION_VIEW URL.
        startActivity(browserIntent)
    }

    private fun openFeedback() {
        // The analytics event is recorded before the context check, so it is tracked even when the
        // fragment is detached and no activity starts.
        AnalyticsMessage.trackFeedbackMoreMenuPressed()
        context?.let { context ->
            context.startActivity(FeedbackIntentFactory.createFeedbackIntent(context))
        }
    }

    private fun openNotifications() {
        // The feature is checked again at click time, independently of the LiveData that controls
        // the row's visibility.
        if (Features.isFeatureEnabled(FeatureId.NC)) {
            pushChild(KoinJavaComponent.get(TabChildFragment::class.java, "NotificationsFragment"))
        }
    }

    private fun openMapSettings() {
        pushChild(MapSettingsFragment())
    }

    private fun openNavigationSettings() {
        pushChild(NavigationSettingsFragment.newInstance())
    }

    private fun openAppSettings() {
        pushChild(RecordingSettingsFragment())
    }

    private fun openPrivacy() {
        val title = getString(StringResources.SID_CE_CR_APP_LEGAL_PRIVACY)
        val errorMessage = getString(StringResources.PRIVACY_ERROR_MESSAGE)
        // Privacy and terms use openLegalDocument, which pushes a CloudPolicyInfoFragment inside
        // this tab, whereas licenses and imprint use openLegalPage, which starts a separate
        // LegalInfoActivity.
        openLegalDocument(title, "BMW_CONNECTED_RIDE_DPP", errorMessage, true)
    }

    private fun openPermissionSettings() {
        pushChild(PermissionSettingsFragment())
    }

    private fun openTermsOfUse() {
        val title = getString(StringResources.TERMS_OF_USE_TITLE)
        val errorMessage = getString(StringResources.TERMS_OF_USE_ERROR_MESSAGE)
        openLegalDocument(title, "BMW_CONNECTED_RIDE_TAC", errorMessage, false)
    }

    private fun openLicenses() {
        val title = getString(StringResources.SID_CE_CR_APP_MORE_LICENSE)
        // The licenses page is addressed by a path string passed to LegalInfoActivity.
        openLegalPage(title, "html/Licenses.html", false)
    }

    private fun openImprint() {
        val title = getString(StringResources.SID_CE_CR_APP_MORE_IMPRINT)
        // Build flavor check: the NA flavor has its own imprint
        val path = getString(
            if ("NA" == "NA")
                StringResources.IMPRINT_PATH_NA
            else
                StringResources.IMPRINT_PATH_ROW
        )
        // The imprint path comes from a string resource rather than a literal like the licenses
        // path.
        openLegalPage(title, path, false)
    }

    /**
     * Footer clicks are consumed here with no action.
     */
    private fun doNothing() {}

    private fun openLegalDocument(
        title: String,
        legalDocumentName: String,
        errorMessage: String,
        isPrivacyPolicy: Boolean
    ) {
        // The fragment is built from the title, the document name and the error message given as
        // policyError.
        val cloudPolicyInfoFragment = CloudPolicyInfoFragment.create(
            title, legalDocumentName,
            policyError = errorMessage
        )
        pushChild(cloudPolicyInfoFragment)
    }

    private fun openLegalPage(title: String, path: String, isOfflineAvailable: Boolean) {
        // requireContext throws IllegalStateException if the fragment is not attached.
        startActivity(LegalInfoActivity.createIntent(requireContext(), title, path, false))
    }

    private fun updateConhubVisibility() {
        val conhubEnabled = Features.isFeatureEnabled(FeatureId.CONHUB)
        // The title is set only while the row is visible; a hidden row keeps whatever title it had
        // before.
        mBinding.moreItemConhub.itemContainer.visibility = if (conhubEnabled) View.VISIBLE else View.GONE

        if (conhubEnabled) {
            mBinding.moreItemConhub
                .setTitle(getString(StringResources.CONHUB_TITLE))
        }
    }
}
