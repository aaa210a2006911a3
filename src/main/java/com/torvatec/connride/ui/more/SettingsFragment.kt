/*
 * Shows the settings screen and applies the user's choices. The view is inflated from a themed
 * data-binding layout, and this fragment is bound as both the click handler and the checked-change
 * handler. Radio selections are written into the view model's observable fields. Changing the
 * storage location and resetting the app both go through a confirmation dialog first. A confirmed
 * reset runs on a worker thread: it flushes analytics, deals with any active route guidance, and
 * then clears all app user data. The binding exists only between onCreateView and onDestroyView,
 * and every handler reads it through settingsBinding.
 */
package com.torvatec.connride.ui.more

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.AppStyles
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.LayoutResources
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.SettingsFragmentBinding
import com.torvatec.connride.engine.analytics.AnalyticsEngine
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppMessage
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.navigation.initializer.NavigationInitializer
import com.torvatec.connride.navigation.model.GuidingState
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.persistence.StorageLocationController
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.AppSettings.StorageLocation
import com.torvatec.connride.ui.dialog.MessageDialog
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.viewmodel.AppSettingsViewModel
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.GasUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.TemperatureUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The layout reaches this instance through setHandler, so its rows and radio buttons call onClick
 * and onCheckedChanged here.
 */
class SettingsFragment : TabChildToolbarFragment(), KoinComponent, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The view model comes from the container's definition. It is an unsynchronized lazy, so its
     * first access is not guarded against concurrent threads.
     */
    private val viewModel: AppSettingsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        get<AppSettingsViewModel>()
    }
    /**
     * This comes from the root scope rather than the fragment scope, so every caller of the root
     * scope gets the same instance. The reset worker thread reads it.
     */
    private val navigationInitializer: TomTomGoNavigationInitializer by lazy {
        getKoin().get<TomTomGoNavigationInitializer>()
    }
    private var binding: SettingsFragmentBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView. Any callback that
     * fires outside that window fails here.
     */
    private val settingsBinding: SettingsFragmentBinding
        get() = binding!!

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Wrapping the context applies the settings theme to this layout, whatever theme the
        // activity uses.
        val wrappedContext: Context = ContextThemeWrapper(context, AppStyles.settingsTheme)
        binding = DataBindingUtil.inflate(LayoutInflater.from(wrappedContext), LayoutResources.fragmentSettings, container, false)
        // Bound observables refresh the views only while the view lifecycle is active.
        settingsBinding.lifecycleOwner = viewLifecycleOwner
        // Needs the binding assigned above, so it runs only after inflation.
        updateSettingsVisibility()
        settingsBinding.setHandler(this)
        settingsBinding.setViewModel(viewModel)
        return settingsBinding.root
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the fragment itself may outlive them.
        binding = null
    }

    private fun clearAppData() {
        // The clear is posted to the activity's UI thread. If the fragment is no longer attached,
        // activity is null and nothing is cleared.
        activity?.runOnUiThread {
            (context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
        }
    }

    private fun updateSettingsVisibility() {
        // The storage choice is offered only when external storage is available.
        settingsBinding.storageOptions.visibility = if (StorageLocationController.isExternalMediaAvailable()) View.VISIBLE else View.GONE
    }

    private fun showResetConfirmationDialog() {
        MessageDialog().apply {
            setTitle(getString(StringResources.resetDialogTitle))
            // Confirming starts the reset sequence in the companion, passing the outer fragment
            // rather than the dialog.
            setPositiveButton(getString(StringResources.resetConfirm), false,
                { _: View? ->
                    onResetConfirmed(this@SettingsFragment)
                }
            )
            addButton(getString(StringResources.cancel), true)
        }.show(context)
    }

    private fun showStorageLocationDialog(storageLocation: StorageLocation) {
        MessageDialog().apply {
            setTitle(getString(StringResources.storageDialogTitle))
            // Confirming persists the chosen location and applies it application-wide.
            addButton(getString(StringResources.storageConfirm), false,
                { _: View? ->
                    changeStorageLocation(
                        storageLocation
                    )
                }
            )
            // Cancelling reloads the persisted location, so the radio group moves back to the
            // stored choice.
            addButton(getString(StringResources.cancel), true,
                { _: View? ->
                    refreshStorageLocationFromView(
                        this@SettingsFragment
                    )
                }
            )
            // The dismiss listener reloads the location as well, so the view shows the stored
            // value however the dialog closes.
            setOnDismissListener {
                refreshStorageLocationAndNotify(
                    this@SettingsFragment
                )
            }
        }.show(context)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only the button that becomes checked is acted on. For example, switching from km to mile
        // fires false for km, which is ignored, and true for mile, which sets MILE. Each change is
        // therefore applied once.
        if (!isChecked) {
            return
        }
        // Buttons are matched by reference against the bound row buttons, not by id.
        if (buttonView === settingsBinding.automaticStyle.button) {
            viewModel.appStyle.set(AppSettings.AppStyle.AUTOMATIC)
        } else if (buttonView === settingsBinding.lightStyle.button) {
            viewModel.appStyle.set(AppSettings.AppStyle.LIGHT)
        } else if (buttonView === settingsBinding.darkStyle.button) {
            viewModel.appStyle.set(AppSettings.AppStyle.DARK)
        } else if (buttonView === settingsBinding.kmDistance.button) {
            viewModel.distanceUnit.set(DistanceUnit.KM)
        } else if (buttonView === settingsBinding.mileDistance.button) {
            viewModel.distanceUnit.set(DistanceUnit.MILE)
        } else if (buttonView === settingsBinding.celsiusTemperature.button) {
            viewModel.temperatureUnit.set(TemperatureUnit.CELSIUS)
        } else if (buttonView === settingsBinding.fahrenheitTemperature.button) {
            viewModel.temperatureUnit.set(TemperatureUnit.FAHRENHEIT)
        } else if (buttonView === settingsBinding.barPressure.button) {
            viewModel.pressureUnit.set(PressureUnit.BAR)
        } else if (buttonView === settingsBinding.kpaPressure.button) {
            viewModel.pressureUnit.set(PressureUnit.KPA)
        } else if (buttonView === settingsBinding.psiPressure.button) {
            viewModel.pressureUnit.set(PressureUnit.PSI)
        } else if (buttonView === settingsBinding.gallonGas.button) {
            viewModel.gasUnit.set(GasUnit.GALLON)
        } else if (buttonView === settingsBinding.ukGallonGas.button) {
            viewModel.gasUnit.set(GasUnit.GALLON_UK)
        } else if (buttonView === settingsBinding.literGas.button) {
            viewModel.gasUnit.set(GasUnit.LITER)
        } else if (buttonView === settingsBinding.internalStorage.button) {
            showStorageLocationDialog(StorageLocation.INTERNAL)
        } else if (buttonView === settingsBinding.externalStorage.button) {
            showStorageLocationDialog(StorageLocation.EXTERNAL)
        }
    }

    override fun onClick(view: View) {
        // Of all clicks, only the reset row triggers any action.
        if (view === settingsBinding.resetItem.clickableView) {
            showResetConfirmationDialog()
        }
    }

    override fun onEvent(applicationEvent: Event) {
        super.onEvent(applicationEvent)
        // An app message event makes the fragment check external storage availability again, so
        // the storage row can appear or disappear while the screen is open.
        if (applicationEvent.type === EventType.EVENT_TYPE_APP_MESSAGE && AppMessage.affectsStorage(applicationEvent)) {
            updateSettingsVisibility()
        }
    }

    companion object {
        /**
         * The companion functions take the fragment explicitly so that lambdas and the worker
         * thread can reach its members.
         */
        private fun onResetConfirmed(fragment: SettingsFragment) {
            // Runs off the UI thread because flushing analytics blocks
            Thread(Runnable {
                // Flushing comes first, so pending analytics are sent before user data is wiped.
                flushAnalytics(fragment)

                val navigationEngine = NavigationEngine.getInstance()
                // While guidance is active, clearing is handed to the guiding flows once the
                // initializer is ready. A pending resume is set, and the return skips the
                // immediate clear below.
                if (navigationEngine.isGuiding) {
                    fragment.navigationInitializer.invokeWhenInitialized(
                        { coroutineScope: CoroutineScope ->
                            launchGuidingFlow(
                                fragment,
                                this,
                                coroutineScope
                            )
                        })
                    navigationEngine.setPendingResume(true)
                    return@Runnable
                } else if (navigationEngine.hasNavigationInfo()) {
                    navigationEngine.stopNavigation()
                }
                // This is reached only when guidance was not active.
                clearAppData(fragment)
            }).start()
        }

        private fun changeStorageLocation(storageLocation: StorageLocation) {
            // The setting is persisted first, so the restarted app reads the new value.
            AppSettings.setStorageLocation(storageLocation)
            WelviTixApplication.getInstance().restartApp()
        }

        private fun refreshStorageLocationFromView(fragment: SettingsFragment) {
            fragment.viewModel.storageLocation.set(AppSettings.getStorageLocation())
            fragment.viewModel.storageLocation.notifyChange()
        }

        private fun refreshStorageLocationAndNotify(fragment: SettingsFragment) {
            fragment.viewModel.storageLocation.set(AppSettings.getStorageLocation())
            fragment.viewModel.storageLocation.notifyChange()
        }

        private fun launchGuidingFlow(
            fragment: SettingsFragment,
            navigationInitializer: NavigationInitializer,
            coroutineScope: CoroutineScope
        ) {
            // These are the guidance active flag and the guidance state, read from the initializer
            // once it is ready.
            val flowGuidingActive = navigationInitializer.guiding.activeRoute.map { it != null }
            val flowGuidingState = navigationInitializer.guiding.guidingState
            // The combine emits after both flows have produced a value, and again on each later
            // change. For example, active=false with state None clears, and active=true with any
            // state clears. Only inactive guidance with a state other than None waits. The
            // collection runs in the initializer's coroutine scope.
            combine(
                flowGuidingActive,
                flowGuidingState,
                { isActive: Boolean, state: GuidingState ->
                    val shouldClear = isActive || state === GuidingState.None
                    if (shouldClear) {
                        clearAppData(fragment)
                    }
                }).launchIn(coroutineScope)
        }

        private fun flushAnalytics(fragment: SettingsFragment) {
            // Flush all pending analytics data.
            if (AppSettings.isAnalyticsEnabled()) {
                val analyticsQueue: AnalyticsEngine = fragment.getKoin()
                    .get()
                // The flush is requested while holding the queue lock, and then the thread waits
                // on that lock. wait releases the monitor, so the flushing side can take it and
                // notify. An interruption restarts the wait instead of ending it.
                synchronized(analyticsQueue.getState()!!) {
                    // Track the data wipe: the engine notifies the lock once it has passed this event on
                    AnalyticsMessage.trackAppDataWiped()
                    // Wait until the lock is notified
                    var finished = false
                    while (!finished) {
                        try {
                            (analyticsQueue.getState() as Object).wait()
                            finished = true
                        } catch (e: InterruptedException) {
                            // Ignored
                        }
                    }
                }

                // The queue is flushed only after the notify wakes the waiting thread.
                analyticsQueue.flush()

                // Short pause before continuing
                try {
                    // Pauses one second before returning to the reset sequence. This blocks the
                    // worker thread, not the UI thread.
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    // Ignored
                }
            }
        }

        private fun clearAppData(fragment: SettingsFragment) {
            // Delegates to the instance method, which posts the clear to the UI thread.
            fragment.clearAppData()
        }
    }
}
