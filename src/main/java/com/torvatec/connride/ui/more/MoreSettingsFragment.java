/*
 * Settings screen whose data-bound layout sends its radio checks and clicks back to this fragment,
 * and whose values live in a shared view model. Unit radio buttons write straight into the view
 * model. Storage-location buttons open a confirmation that either saves the choice and restarts
 * the app, or reloads the stored value so the screen reverts. The reset action runs on a worker
 * thread: it waits for analytics to flush, stops guidance or route calculation, and then wipes the
 * app's user data on the UI thread. App messages that affect storage update whether the storage
 * section is shown.
 */
package com.torvatec.connride.ui.more;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.torvatec.connride.WelviTixApplication;
import com.torvatec.connride.LayoutIds;
import com.torvatec.connride.StringResources;
import com.torvatec.connride.StyleRes;
import com.torvatec.connride.databinding.MoreSettingsBinding;
import com.torvatec.connride.engine.analytics.AnalyticsEngine;
import com.torvatec.connride.engine.navigation.NavigationEngine;
import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.events.AppMessage;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage;
import com.torvatec.connride.navigation.component.DefaultNavigationListener;
import com.torvatec.connride.navigation.component.Guiding;
import com.torvatec.connride.navigation.component.NavigationListener;
import com.torvatec.connride.persistence.StorageLocationController;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.dialog.PopupDialogFragment;
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment;
import com.torvatec.connride.ui.viewmodel.AppSettingsViewModel;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.units.GasUnit;
import com.torvatec.connride.units.PressureUnit;
import com.torvatec.connride.units.TemperatureUnit;

import kotlin.Unit;

import org.koin.java.standalone.KoinJavaComponent;

/**
 * Fragment containing settings for the "More" tab.
 */
public class MoreSettingsFragment extends TabChildToolbarFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Fetched from Koin when the fragment is constructed; the layout reads the unit and storage
     * fields from it.
     */
    private final AppSettingsViewModel viewModel = KoinJavaComponent.get(AppSettingsViewModel.class);
    /**
     * Assigned in onCreateView; updateVisibility, onCheckedChanged and onClick dereference it, so
     * they rely on the view having been created.
     */
    private MoreSettingsBinding binding;

    /**
     * Registered with Guiding only when a reset happens during active guidance; stopping the route
     * or reaching the destination then triggers the wipe.
     */
    private final NavigationListener guidingListener = new DefaultNavigationListener() {
        @Override
        public void onRouteStopped() {
            clearUserDataOnUiThread();
        }

        @Override
        public void onDestinationReached() {
            clearUserDataOnUiThread();
        }
    };

    /**
     * Guiding callbacks and the reset thread run off the main thread, so the wipe is posted to the
     * UI thread; if the fragment is no longer attached to an activity, nothing is cleared.
     */
    private void clearUserDataOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::clearApplicationUserData2);
        }
    }

    /**
     * ActivityManager.clearApplicationUserData erases the app's data and ends its process, so
     * nothing runs after this call.
     */
    private void clearApplicationUserData2() {
        ActivityManager am = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.clearApplicationUserData();
    }


    /**
     * Takes a View so it can serve as a dialog button handler; it reloads the persisted location
     * and calls notifyChange so the bound radio buttons show the stored value again.
     */
    private void refreshStorageSettings(View widget) {
        viewModel.storageLocation.set(AppSettings.getStorageLocation());
        viewModel.storageLocation.notifyChange();
    }

    /**
     * Does the same reload as refreshStorageSettings but returns Unit, matching the Kotlin
     * function type that setCancelListener expects.
     */
    private Unit refreshStorageState() {
        viewModel.storageLocation.set(AppSettings.getStorageLocation());
        viewModel.storageLocation.notifyChange();
        return Unit.INSTANCE;
    }

    /**
     * The storage choice is hidden entirely when no external media is present; onEvent calls this
     * again when storage changes.
     */
    private void updateVisibility() {
        binding.storageLocationContainer.setVisibility(StorageLocationController.isExternalMediaAvailable() ? View.VISIBLE : View.GONE);
    }

    private void showResetDialog() {
        final PopupDialogFragment dialog = new PopupDialogFragment();
        dialog.setMessage(getString(StringResources.v5));
        dialog.addDestructiveButton(getString(StringResources.S2), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish ongoing guidings or calculations. Use a thread to avoid accessing the GUI Thread.
                new Thread() {
                    // Analytics is flushed first so the wipe event can be sent before the data is
                    // erased.
                    @Override
                    public void run() {
                        // Wait for flushing all pending tracking events
                        waitForAnalyticsFlush();

                        final NavigationEngine engine = NavigationEngine.getInstance();
                        // While guiding, clearing is deferred to guidingListener instead of
                        // happening here.
                        if (engine.isGuiding()) {
                            Guiding.getInstance().addListener(guidingListener);
                            engine.stopNavigation(); // Register listener first, and then stop it
                        } else {
                            // Without guidance, any running calculation is aborted and the data is
                            // cleared immediately.
                            if (engine.isCalculatingRoute()) {
                                engine.abortCalculation();
                            }
                            clearUserDataOnUiThread();
                        }
                    }
                }.start();
            }
        });
        dialog.addButton(getString(StringResources.I), true);
        dialog.showInActivity(requireContext());
    }

    /**
     * The radio check alone stores nothing: only the confirming button persists the new location
     * and restarts the app, while the other button and cancelling both reload the stored value.
     */
    private void showStorageLocationDialog(final AppSettings.StorageLocation newStorageLocation) {
        final PopupDialogFragment dialog = new PopupDialogFragment();
        dialog.setMessage(getString(StringResources.j2));

        dialog.addButton(getString(StringResources.S2), false, (view) -> {
            AppSettings.setStorageLocation(newStorageLocation);
            WelviTixApplication.requireInstance().restartApp();
        });

        dialog.addButton(getString(StringResources.I), true, this::refreshStorageSettings);

        dialog.setCancelListener(this::refreshStorageState);

        dialog.showInActivity(requireContext());
    }


    /**
     * Blocks the calling thread, so it is only called from the reset worker thread; when analytics
     * is off, it returns at once and no wipe event is tracked.
     */
    private void waitForAnalyticsFlush() {
        // Don't flush when analytics are disabled
        if (!AppSettings.INSTANCE.isAnalyticsEnabled()) {
            return;
        }

        // The event is tracked while holding the state object's monitor and the wait begins under
        // that same lock; the loop ends only when the engine calls notify on that state object.
        final AnalyticsEngine analytics = KoinJavaComponent.get(AnalyticsEngine.class);
        synchronized (analytics.getState()) {
            AnalyticsMessage.trackAppDataWiped();

            boolean isWaiting = true;
            while (isWaiting) {
                try {
                    // Wait until the analytics engine notifies on its state; an interruption
                    // makes it wait again.
                    analytics.getState().wait();
                    isWaiting = false;
                } catch (InterruptedException ignore) { // Alert: this will clear the interrupted flag
                }
            }
        }

        // Flush and give the flush some additional time
        analytics.flush();
        // A fixed one-second pause after the flush; an interruption simply ends it early.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignore) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated with a ContextThemeWrapper so its views take StyleRes.themeRes on
        // top of the fragment's context.
        final Context context = new androidx.appcompat.view.ContextThemeWrapper(requireContext(), StyleRes.themeRes);
        binding = MoreSettingsBinding.inflate(LayoutInflater.from(context), container, false);
        // Setting the fragment as lifecycle owner lets LiveData-backed bindings update while the
        // view is alive.
        binding.setLifecycleOwner(this);
        updateVisibility();

        // Bind data
        binding.setHandler(this);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Switching a radio group fires twice, once for the button that is unchecked and once for
        // the one that is checked; only the checked call acts. For example, choosing Mile ignores
        // the Km call with false and sets MILE.
        if (isChecked) {
            if (button.equals(binding.distanceKm.radioButton)) {
                viewModel.distanceUnit.set(DistanceUnit.KM);
            } else if (button.equals(binding.distanceMile.radioButton)) {
                viewModel.distanceUnit.set(DistanceUnit.MILE);
            } else if (button.equals(binding.temperatureCelsius.radioButton)) {
                viewModel.temperatureUnit.set(TemperatureUnit.CELSIUS);
            } else if (button.equals(binding.temperatureFahrenheit.radioButton)) {
                viewModel.temperatureUnit.set(TemperatureUnit.FAHRENHEIT);
            } else if (button.equals(binding.pressureBar.radioButton)) {
                viewModel.pressureUnit.set(PressureUnit.BAR);
            } else if (button.equals(binding.pressureKpa.radioButton)) {
                viewModel.pressureUnit.set(PressureUnit.KPA);
            } else if (button.equals(binding.pressurePsi.radioButton)) {
                viewModel.pressureUnit.set(PressureUnit.PSI);
            } else if (button.equals(binding.gasGallon.radioButton)) {
                viewModel.gasUnit.set(GasUnit.GALLON);
            } else if (button.equals(binding.gasGallonUk.radioButton)) {
                viewModel.gasUnit.set(GasUnit.GALLON_UK);
            } else if (button.equals(binding.gasLiter.radioButton)) {
                viewModel.gasUnit.set(GasUnit.LITER);
            } else if (button.equals(binding.storageInternal.radioButton)) {
                showStorageLocationDialog(AppSettings.StorageLocation.INTERNAL);
            } else if (button.equals(binding.storageExternal.radioButton)) {
                showStorageLocationDialog(AppSettings.StorageLocation.EXTERNAL);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the reset row is handled; other clicks are ignored.
        if (view.equals(binding.resetData.clickableView)) {
            showResetDialog();
        }
    }


    @Override
    public void onEvent(Event event) {
        // The superclass handles the event first; this screen reacts only to app messages that
        // affect storage.
        super.onEvent(event);

        switch (event.getType()) {
            case EVENT_TYPE_APP_MESSAGE:
                if (AppMessage.affectsStorage(event)) {
                    updateVisibility();
                }
                break;
        }
    }

}
