/*
 * Drives the status tab: a header (tutorial cards or the active bike's image and battery
 * indicator) above a RecyclerView of status cards whose first item is a spacer sized to that
 * header. Data flows one way, from StatusViewModel LiveData into the card adapter, the header
 * views and the toolbar menu, while navigation events from the same view model push child
 * fragments, switch tabs or start system settings. The adapter and its factory are built in
 * onAttach so they exist before onViewCreated wires observers to them. One layout listener
 * instance resizes the spacer and scrolls back to the top, and a scroll listener fades the header
 * as the cards cover it. The listeners are added in initBinding and removed in onDestroyView.
 */
package com.torvatec.connride.ui.status

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.EventObserver
import androidx.lifecycle.Event
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.AppIcons
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DimenIds
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.databinding.StatusFragmentBinding
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.ConHubSettings
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.livedata.observe as observeValue
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.ui.bike.info.BikeInfoFragment
import com.torvatec.connride.ui.binding.setAnimatedDrawable
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.feedback.FeedbackIntentFactory
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsFragment
import com.torvatec.connride.ui.more.MoreViewModel
import com.torvatec.connride.ui.status.cards.CardListController
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.status.cards.CardViewModelFactory
import com.torvatec.connride.ui.status.cards.StatusCardAdapter
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import com.torvatec.connride.ui.tutorial.PairingGuideActivity
import com.torvatec.connride.ui.weather.WeatherDetailsFragment
import com.torvatec.connride.ui.widget.TouchThroughRecycleView
import com.torvatec.connride.ui.widget.imageview.RideImageView
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.android.startActivitySafely
import com.torvatec.connride.utils.extensions.view.setVisibleAnimated
import com.torvatec.connride.utils.extensions.view.smoothScrollToTop
import com.torvatec.connride.utils.permissions.PermissionRequest
import java.util.logging.Logger
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

class StatusFragment : TabChildToolbarFragment(), EventBus.EventListener {

    /**
     * A single instance is kept so onDestroyView can remove exactly the object that initBinding
     * added to both header views; removal matches by reference.
     */
    private var layoutChangeListener = LayoutChangeListener()

    /**
     * Chosen once at construction: with CONHUB enabled it is the facade's state stream; otherwise
     * an empty MutableLiveData that nothing here ever sets. It then never emits, so
     * updateCardAdapterState reads null and passes false for cradle, hud, jacket and paired
     * devices.
     */
    private val conhubLiveData: LiveData<ConHubSettings> =
        if (Features.isFeatureEnabled(FeatureId.CONHUB)) {
            ConHubFacade.instance.getStateLiveData()
        } else
            MutableLiveData<ConHubSettings>()

    /**
     * Its result handling depends on onRequestPermissionsResult forwarding every result to it.
     */
    private val locationPermissionRequest = PermissionRequest(PermissionsUtil.Permission.LOCATION)

    /**
     * Scoped to this fragment through Koin; it is also handed to the card factory and adapter, so
     * cards and fragment share one state.
     */
    private val statusViewModel by viewModel<StatusViewModel>()
    /**
     * Activity-scoped through sharedViewModel, so refresh() here updates the instance the More tab
     * observes.
     */
    private val moreViewModel by sharedViewModel<MoreViewModel>()
    /**
     * Assigned in onAttach; touching it or cardAdapter before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cardViewModelFactory: CardViewModelFactory
    private lateinit var cardAdapter: StatusCardAdapter
    private lateinit var binding: StatusFragmentBinding
    private lateinit var cardRecyclerViewHelper: CardListController

    private lateinit var recyclerView: TouchThroughRecycleView
    private lateinit var tutorialContent: View
    private lateinit var bikeContent: View

    /**
     * Registered on both the bike image view and the tutorial cards view, so a size change in
     * either header variant re-runs the logic below.
     */
    inner class LayoutChangeListener : View.OnLayoutChangeListener {

        /**
         * The header spacer must match whichever header is shown. Before the tutorial root's first
         * layout its height is 0, so the spacer only gets its real size on a later pass.
         */
        private fun updateCardHeight() {
            val active = statusViewModel.hasActiveBike
            if (active) {
                // When a bike is active we won't show the tutorial cards
                // So we use the expected space which is occupied by the recycler view at the bottom
                cardAdapter.setHeaderValue(resources.getDimensionPixelSize(DimenIds.status_card_header_height))
            } else {
                // Update the height of the header, this requires us to use the actual measured size
                cardAdapter.setHeaderValue(binding.tutorialContent.root.height)
            }
        }

        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Runs on every layout pass of either view, even when the bounds did not change.
            updateCardHeight()

            // since the view is somewhere above the cards, scroll the cards to the top
            if (recyclerView.visibility == View.VISIBLE) {
                // With an active bike whose image has no drawable yet, scrolling is skipped; a
                // later layout pass after the image is set does it instead.
                if (statusViewModel.hasActiveBike && binding.bikeContent.bikeImageView.drawable == null) {
                    return
                }
                // Posting defers the scroll until the current layout pass has finished instead of
                // scrolling from inside it.
                recyclerView.post { recyclerView.smoothScrollToTop() }
            }
        }
    }

    /**
     * While busy, back only clears the busy flag and reports the press as consumed; the second
     * press reaches the superclass.
     */
    override fun handleBackPress(): Boolean {
        // first the user has to tap the back-button to leave the busy state
        return if (statusViewModel.busy.value == true) {
            statusViewModel.resetBusyFlag()
            true
        } else {
            super.handleBackPress()
        }
    }

    //region menu

    override fun onMenuItemSelected(id: Int): Boolean {
        when (id) {
            // Returns true even when DIRC is disabled, so the superclass never handles the home
            // item.
            android.R.id.home -> {
                if (Features.isFeatureEnabled(FeatureId.DIRC)) {
                    AnalyticsMessage.trackProfileIconClicked()

                    if (statusViewModel.loginStatusUseCase.isLoggedIn()) {
                        // The profile screen is resolved from Koin by the "ProfileFragment"
                        // qualifier with parameters false and this class's name.
                        pushChild(KoinJavaComponent.get(TabChildFragment::class.java, "ProfileFragment", null) {
                            parametersOf(false, StatusFragment::class.java.name)
                        })
                    } else {
                        // Logged-out users are sent to the More tab, which is enabled first and
                        // its shared view model refreshed.
                        tabContainer?.setTabEnabled(TabFragmentContainer.TabPage.TAB_PAGE_MORE, true)
                        moreViewModel.refresh()
                    }
                }
                return true
            }
            R.id.menu_bike -> {
                statusViewModel.showBikeDialog()
                return true
            }
            R.id.menu_close_projection -> {
                // Card analytics are sent before the busy flag is reset, while the cards still
                // reflect the busy state.
                cardAdapter.sendCardAnalytics()
                statusViewModel.resetBusyFlag()
                return true
            }
        }
        return super.onMenuItemSelected(id)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs after the superclass so the permission request sees every result code, whichever
        // part of the screen started it.
        locationPermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.setNavigationIcon(AppIcons.ic_profile)
    }

    /**
     * Example: when isVisible() returns true, the bike item is hidden and the close item shown;
     * when it returns false, the bike item shows only if a bike is active. onActiveBikeChanged and
     * onTouchThroughChanged call refreshToolbarMenu to re-run this.
     */
    override fun onMenuUpdated(menu: Menu) {
        val isBusy = statusViewModel.isVisible()
        val activeBikeSet = statusViewModel.hasActiveBike
        menu.findItem(R.id.menu_bike).isVisible = !isBusy && activeBikeSet
        menu.findItem(R.id.menu_close_projection).isVisible = isBusy
    }

    //endregion

    //region lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The same view model fills both factory parameters. onAttach precedes onCreateView, so
        // adapter and factory exist before any observer in initBinding runs.
        cardViewModelFactory = CardViewModelFactory(statusViewModel, statusViewModel)
        cardAdapter = StatusCardAdapter(this, cardViewModelFactory, statusViewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework adds the returned root itself.
        binding = StatusFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Removing both listeners before the view is destroyed stops the old views from calling
        // into the fragment after a view recreation.
        binding.bikeContent.bikeImageView.removeOnLayoutChangeListener(layoutChangeListener)
        binding.tutorialContent.tutorialCards.removeOnLayoutChangeListener(layoutChangeListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initBinding must run first: it assigns recyclerView, which setupCardRecyclerView uses.
        initBinding()

        observeNavigationEvents()

        setupCardRecyclerView()
    }

    override fun onTabShown() {
        super.onTabShown()
        // Each time the tab becomes visible the "last updated" value is recomputed.
        statusViewModel.refreshLastUpdated()
    }

    override fun onTabHidden() {
        super.onTabHidden()
        // A null token removes every pending callback and message on the view model's handler
        // while the tab is hidden.
        statusViewModel.handler.removeCallbacksAndMessages(null)
    }

    //endregion

    //region init

    private fun initBinding() {
        // Lets binding expressions in the layout observe LiveData on the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.bikeContent.bikeImageView.addOnLayoutChangeListener(layoutChangeListener)
        binding.tutorialContent.tutorialCards.addOnLayoutChangeListener(layoutChangeListener)

        binding.viewModel = statusViewModel
        // requireNotNull throws IllegalArgumentException if the included layout is missing.
        tutorialContent = requireNotNull(binding.tutorialContent).root
        bikeContent = requireNotNull(binding.bikeContent).root
        recyclerView = binding.statusTabRecyclerView
        recyclerView.itemAnimator = DefaultItemAnimator()

        statusViewModel.busy.observe(viewLifecycleOwner) { onTouchThroughChanged(it) }
        statusViewModel.cradleConnected.observe(viewLifecycleOwner) { onCradleConnectionChanged(it) }
        // Toggles the start-projection card, then rebuilds the rider gear card, which also depends
        // on the conhub values.
        statusViewModel.showMonaCard.observeValue(viewLifecycleOwner) {
            cardAdapter.setCardVisible(it == true, CardType.CARD_ITEM_TYPE_START_PROJECTION)
            updateCardAdapterState()
        }
        // Both the view model flag and the conhub settings feed updateCardAdapterState, which
        // reads the current value of each, so a change in either rebuilds the card with the latest
        // pair.
        statusViewModel.conHubEnabled.observe(viewLifecycleOwner) { onCardStateChanged(it) }
        conhubLiveData.observe(viewLifecycleOwner) { onConhubFeatureChanged(it) }

        statusViewModel.feedbackAvailable.observe(viewLifecycleOwner) { observeFeedbackRequest(it) }

        // These use plain lambdas, not EventObserver, so every emission runs the action, including
        // the last value that LiveData redelivers to the new observer after the view is recreated.
        statusViewModel.navigateFeedbackEvent.observe(viewLifecycleOwner) { requestLocationPermission(it) }
        statusViewModel.navigateMapEvent.observe(viewLifecycleOwner) { openLocationSettings(it) }
        statusViewModel.navigateMonaEvent.observe(viewLifecycleOwner) { openWirelessSettings(it) }

        // Visibility of the two header variants follows the active bike; null means no bike.
        statusViewModel.activeBike.observe(viewLifecycleOwner) { onActiveBikeChanged(it) }
        // This observer is bound to viewLifecycleOwner, like the others.
        statusViewModel.mapUpdateDialogState.observeValue(viewLifecycleOwner) { d ->
            d?.let { it -> statusViewModel.showMapUpdateDialogUseCase.showMapUpdateDialog(this, it) }
        }
        // A null state leaves the indicator as it was.
        statusViewModel.batteryChargingState.observeValue(viewLifecycleOwner) { state ->
            if (state != null) {
                applyBatteryChargingState(state)
            }
        }
        // The with block brings BikeImageLoader's extension function into scope for the image
        // view.
        statusViewModel.bikeBitmap.observeValue(viewLifecycleOwner) { bitmap ->
            with(BikeImageLoader) { binding.bikeContent.bikeImageView.setBitmapOrDefault(bitmap, BikeImage.Type.RIDER_VIEW) }
        }
        // A null loading value counts as false; the loader and gradient always appear and
        // disappear together.
        statusViewModel.bikeImageLoading.observeValue(viewLifecycleOwner) { loading ->
            binding.bikeContent.animatedLoader.setVisibleAnimated(loading == true)
            binding.bikeContent.gradient.setVisibleAnimated(loading == true)
        }
    }

    /**
     * The menu is refreshed first because bike item visibility depends on hasActiveBike; exactly
     * one header variant is left visible.
     */
    private fun onActiveBikeChanged(activeBike: Bike?) {
        refreshToolbarMenu()
        logger.fine("activeBike = $activeBike")
        if (activeBike == null) {
            // show the standard card layout
            binding.tutorialContent.root.visibility = View.VISIBLE
            binding.bikeContent.root.visibility = View.GONE
        } else {
            // show the bike content
            binding.tutorialContent.root.visibility = View.GONE
            binding.bikeContent.root.visibility = View.VISIBLE
        }
    }

    private fun applyBatteryChargingState(state: ElectricVehicleUseCase.BatteryChargingState) {
        // Returns without changes if the fragment is detached, since the tint color needs a
        // context.
        val ctx = context ?: return

        // the indicator is tinted unless the battery is charging
        var tinted = true
        // Only CHARGING turns tinting off. Example: OFF gives ic_battery_off with the tint
        // applied; CHARGING gives ic_battery_charging with no filter.
        val drawable: Int = when (state) {
            ElectricVehicleUseCase.BatteryChargingState.OFF -> {
                DrawableRes.ic_battery_off
            }
            ElectricVehicleUseCase.BatteryChargingState.CHARGING -> {
                tinted = false
                DrawableRes.ic_battery_charging
            }
            ElectricVehicleUseCase.BatteryChargingState.UNAVAILABLE -> {
                DrawableRes.ic_battery_unavailable
            }
        }
        val imageView = binding.bikeContent.bikeBatteryInfo.powerIndicatorImage
        setAnimatedDrawable(imageView, drawable)
        // The filter is cleared in the other branch because the same ImageView may still carry a
        // tint from an earlier state.
        if (tinted) {
            imageView.setColorFilter(ContextCompat.getColor(ctx, ColorRes.battery_indicator_tint))
        } else {
            imageView.clearColorFilter()
        }
    }

    private fun onTouchThroughChanged(busy: Boolean?) {
        // A null value skips the animation and vibration but still refreshes the menu below. Each
        // non-null change animates the cards out; true also disables touch-through and vibrates
        // for 25 ms.
        busy?.let {
            cardAdapter.animateCardsOut(recyclerView)
            // touch goes through the cards while busy
            recyclerView.enableTouchThrough = !it

            if (it) {
                val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(25)
            }
        }

        // we need to refresh the toolbar menu to remove the close icon when busyFlag resets
        refreshToolbarMenu()
    }

    private fun onCradleConnectionChanged(connected: Boolean) {
        cardAdapter.setCardVisible(connected, CardType.CARD_ITEM_TYPE_CRADLE_MODE)
    }

    /**
     * Each button runs its own analytics call before launching its intent. updateMapData runs
     * right after the dialog is shown, whatever the user then chooses.
     */
    private fun showFeedbackDialog() {
        AnalyticsMessage.trackFeedbackAlertShown()
        with(PopupDialogFragment()) {
            setHeaderVisible(true)
            // The labelled receiver is needed inside with() so strings and context come from this
            // fragment, not from the dialog.
            setMessage(this@StatusFragment.getString(StringResources.feedback_alert_title))
            addButton(this@StatusFragment.getString(StringResources.feedback_alert_happy_button), false, {
                AnalyticsMessage.trackFeedbackAlertHappyPressed()
                this@StatusFragment.context?.let { ctx ->
                    this@StatusFragment.startActivity(FeedbackIntentFactory.createMarketIntent(ctx))
                }
            })
            addButton(this@StatusFragment.getString(StringResources.feedback_alert_feedback_button), false, {
                AnalyticsMessage.trackFeedbackAlertFeedbackPressed()
                this@StatusFragment.context?.let { ctx ->
                    ctx.startActivity(FeedbackIntentFactory.createFeedbackIntent(ctx))
                }
            })
            setCancelListener { }
            showInActivity(this@StatusFragment.context)
        }
        statusViewModel.updateMapData()
    }

    //endregion

    //region Navigation events

    private fun observeNavigationEvents() {

        // Navigators

        statusViewModel.bikeEvent.observe(viewLifecycleOwner, EventObserver { recordedTrip ->
            pushChild(TripDetailsFragment.newInstance(recordedTrip.id))
        })
        // Trip events switch to the MAP_V2 tab; home events switch to the ACTIVITY tab.
        statusViewModel.navigateTripsEvent.observe(viewLifecycleOwner, EventObserver {
            tabContainer?.selectTab(TabFragmentContainer.TabPage.TAB_PAGE_MAP_V2)
        })
        statusViewModel.navigateHomeEvent.observe(viewLifecycleOwner, EventObserver {
            tabContainer?.selectTab(TabFragmentContainer.TabPage.TAB_PAGE_ACTIVITY)
        })

        // The sync event opens weather details after logging that they were opened.
        statusViewModel.navigateSyncEvent.observe(viewLifecycleOwner, EventObserver {
            AnalyticsMessage.trackWeatherDetailsOpened()
            pushChild(WeatherDetailsFragment.newInstance())
        })

        // The refresh event starts the pairing guide as a separate activity.
        statusViewModel.navigateRefreshEvent.observe(viewLifecycleOwner, EventObserver {
            val intent = Intent(context, PairingGuideActivity::class.java)
            context?.startActivity(intent)
        })

        // Ignored when no bike is active, so bike info never opens without a bike.
        statusViewModel.navigateBikeEvent.observe(viewLifecycleOwner, EventObserver {
            if (statusViewModel.hasActiveBike) {
                pushChild(BikeInfoFragment.newInstance())
            }
        })

        statusViewModel.navigateSettingsEvent.observe(viewLifecycleOwner, EventObserver {
            pushChild(MaintenanceDetailsFragment.newInstance())
        })
    }

    //endregion

    //region card view

    private fun setupCardRecyclerView() {

        // The controller wraps the RecyclerView and owns its adapter binding.
        cardRecyclerViewHelper = CardListController(recyclerView).apply {
            bindAdapter(cardAdapter)
        }

        // The fade is recomputed on every scroll callback, once per scrolled delta.
        recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        onCardsScrolled()
                    }
                })
    }

    private fun updateCardAdapterState() {
        // Only an explicit true counts; null or false hides the services part of the rider gear
        // card.
        val hasServices = statusViewModel.conHubEnabled.value == true

        val conHubSettings = conhubLiveData.value
        cardAdapter.updateRidersGearCard(
                hasServices,
                conHubSettings?.cradle == true,
                conHubSettings?.hud == true,
                conHubSettings?.jacket == true,
                conHubSettings?.hasPairedDevices == true)
    }

    private fun onCardStateChanged(state: Boolean?) {
        updateCardAdapterState()
    }

    private fun onConhubFeatureChanged(state: ConHubSettings?) {
        updateCardAdapterState()
    }

    private fun onCardsScrolled() {
        updateScrollAlpha()
    }

    private fun updateScrollAlpha() {

        // The cast throws ClassCastException if the RecyclerView uses another layout manager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // the tutorialContent-top marks the positions of the tutorialContent-elements
        val tutorialContentTop = layoutManager.findViewByPosition(0) ?: return

        // Example with a 400 px spacer at top -140: offset -140, maxOffset -140, maxHeight 280,
        // alpha 1 - 140/280 = 0.5. At top -300 the result is negative and is clamped to 0; at top
        // +20 offset is 0 and alpha is 1.
        val offset = Math.min(0, tutorialContentTop.top)

        // max. offset depends on the height of the tutorialContent-cards
        val maxOffset = Math.max(offset, -tutorialContentTop.measuredHeight)

        // start fading at 70% of the tutorialContent height
        val maxHeight = tutorialContentTop.measuredHeight * 0.7f

        // calculate the alpha value depending on the offset
        val alpha = if (maxHeight > 0) {
            (1.0f - Math.abs(maxOffset) / maxHeight).coerceIn(0.0f, 1.0f)
        } else 1.0f

        tutorialContent.alpha = alpha
        bikeContent.alpha = alpha
        // Example: top -200 with a 400 px spacer gives alpha of about 0.29, so the bike image
        // stops taking clicks well before it fully fades.
        bikeContent.requireViewById<RideImageView>(R.id.status_bike_image).isClickable = alpha > 0.3f
    }

    //endregion

    private fun requestLocationPermission(v: Event<Unit>) {
        // The event value is not read; each emission starts a new location permission request.
        locationPermissionRequest.request(this)
    }

    private fun openLocationSettings(v: Event<Unit>) {
        startActivitySafely(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun openWirelessSettings(showProgress: Event<Unit>) {
        startActivitySafely(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    private fun observeFeedbackRequest(shown: Boolean?) {
        // Only an explicit true shows the dialog, and every true emission shows it again.
        if (shown == true) showFeedbackDialog()
    }

    companion object {
        /**
         * Only used for the fine-level active bike log in onActiveBikeChanged.
         */
        private val logger = Logger.getLogger("StatusFragment")
    }
}
