/*
 * Shows a screen telling the user the app has expired, with no way back. It offers a link to the
 * pairing guide and, when both the ConHub and cradle features are on, a link that opens the ConHub
 * fragment on top. The activity registers with the event bus in onCreate and unregisters in
 * onDestroy. A bike-connection event that finds any connection source connected starts
 * MainActivity in a cleared task and finishes this screen. If a ConHub fragment is showing at that
 * moment, the app's stored launch intent first gets a target_conhub extra.
 */
package com.torvatec.connride.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.AnimRes
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.AppExpiredActivityBinding
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.EventType.EVENT_TYPE_BIKE_CONNECTION
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.analytics.AnalyticsHelper
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.fragment.main.ConHubHudSettingsOpener
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.ui.tutorial.PairingGuideActivity

/**
 * An activity showing the app expired dialog.
 */
class AppExpiredActivity : BaseActivity(), EventBus.EventListener {

    private lateinit var binding: AppExpiredActivityBinding

    /**
     * This is the only event type this screen handles, and it is handed out through getEventTypes.
     */
    private val eventTypes = listOf(EVENT_TYPE_BIKE_CONNECTION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this@AppExpiredActivity,
            LayoutIds.APP_EXPIRED_ACTIVITY
        )

        with(binding.appExpiredLayout) {
            appExpiredDialogLayout.setOnClickListener(noOpClickListener)
            appExpiredDialogPairingGuideButton.setOnClickListener(openPairingGuideListener)
            // Without both features, the ConHub texts keep the visibility and text the layout
            // gives them, and their link listener is never set.
            if (hasConhubAndCradle()) {
                appExpiredDialogConhubImageMessage.text = getString(StringResources.conhub_header_info_text_expired_app)
                appExpiredDialogConhubLinkMessage.text = getString(StringResources.conhub_header_info_expired_app_link_text)
                appExpiredDialogConhubLinkMessage.setOnClickListener(openConhubListener)

                appExpiredDialogConhubImageMessage.visibility = View.VISIBLE
                appExpiredDialogConhubLinkMessage.visibility = View.VISIBLE
            }
        }

        EventBus.getInstance().register(this)
        // Reports the expiry to analytics together with the number of days since the app was first
        // started.
        AnalyticsMessage.trackAppExpired(AnalyticsHelper.getDaysSinceFirstStart())
    }

    /**
     * Do not implement any back functionality, so the user is forced to update the app.
     */
    override fun onSupportNavigateUp(): Boolean = true

    /**
     * Pairs with the registration in onCreate.
     */
    override fun onDestroy() {
        EventBus.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun onEvent(event: Event) {
        when (event.type()) {
            EVENT_TYPE_BIKE_CONNECTION -> {
                // One connected source is enough; events reporting no connection leave the screen
                // in place.
                if (IccInfo.isConnected || CradleFacade.isBikeConnected() || Navigator.getConnectionStatus()) {
                    launchMainActivity()
                }
            }
            else -> {
                // We are not interested in any other events.
            }
        }
    }

    override fun getEventTypes(): List<EventType> = eventTypes

    /**
     * Click listener which does nothing.
     */
    private val noOpClickListener = View.OnClickListener { ignoreClick(it) }

    private fun ignoreClick(view: View) {
        /* do nothing */
    }

    private val openPairingGuideListener = View.OnClickListener {
        startActivity(Intent(this, PairingGuideActivity::class.java))
    }

    private val openConhubListener = View.OnClickListener {
        // The features are checked again at click time, so the link does nothing if either one is
        // off by then.
        if (hasConhubAndCradle().not()) return@OnClickListener
        val conhubFragment = ConHubFacade.getMainFragment()
        // A null fragment from the facade makes the click a no-op.
        if (conhubFragment != null) {
            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(AnimRes.enterAnim, AnimRes.exitAnim, AnimRes.popEnterAnim, AnimRes.popExitAnim)
                add(ResIdTable.fragmentContainer, conhubFragment, conhubFragment.getFragmentTag())
                // The back-stack entry lets Back remove the added fragment again.
                addToBackStack(conhubFragment.getFragmentTag())

                commit()
            }
        }
    }

    private fun hasConhubAndCradle(): Boolean {
        return Features.isFeatureEnabled(FeatureId.CONHUB) && Features.isFeatureEnabled(FeatureId.CRADLE)
    }

    /**
     * Read by launchMainActivity just before it leaves, so that the ConHub target can be passed
     * on.
     */
    private fun hasConhubFragment(): Boolean {
        return supportFragmentManager.fragments.any {
            // Counts only added fragments that implement
            // ConHubHudSettingsOpener.
            it.isAdded && it is ConHubHudSettingsOpener
        }
    }

    private fun launchMainActivity() {
        val mainActivityIntent = Intent().apply {
            setClass(this@AppExpiredActivity, MainActivity::class.java)
            // Starts MainActivity in a fresh task, clearing the activities already on it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        if (hasConhubFragment()) {
            // Reuses the launch intent already stored on the application, or starts from a bare
            // ACTION_VIEW intent. It then stores the intent back with the extra before
            // MainActivity is started.
            val workingLaunchIntent = WelviTixApplication.getLaunchIntent() ?: Intent(Intent.ACTION_VIEW)
            workingLaunchIntent.putExtra("target_conhub", true)
            WelviTixApplication.setLaunchIntent(workingLaunchIntent)
        }
        startActivity(mainActivityIntent)
        finish()
    }
}
