/*
 * Exposes six app and unit settings as bindable ObservableFields, each seeded from AppSettings or
 * UnitSettings2 when the view model is built. A set from the UI writes the new value back to
 * storage only when it differs from the value held before. The constructor registers with the
 * EventBus, and onEvent copies changed stored values into the distance, temperature, pressure and
 * storage fields when a settings-update event arrives. The gas unit and app style fields are never
 * refreshed this way.
 */
package com.torvatec.connride.ui.viewmodel;

import androidx.databinding.ObservableField;

import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.SettingUpdateMessage;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.persistence.settings.UnitSettings2;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.units.GasUnit;
import com.torvatec.connride.units.PressureUnit;
import com.torvatec.connride.units.TemperatureUnit;

import java.util.Collections;
import java.util.List;

public class AppSettingsViewModel implements EventBus.EventListener {
    /**
     * Built once and shared by all instances; Collections.singletonList makes it unmodifiable, so
     * callers cannot add types to it.
     */
    private static final List<EventType> subscribedEventTypes = Collections.singletonList(EventType.EVENT_TYPE_SP_UPDATED);

    /**
     * Keeps the notification done by super.set and adds persistence: the previous value is
     * captured first and compared afterwards, so setting the value already held leaves
     * UnitSettings2 untouched.
     */
    public final ObservableField<DistanceUnit> distanceUnit = new ObservableField<DistanceUnit>(
            UnitSettings2.getDistanceUnit()) {
        @Override
        public void set(DistanceUnit value) {
            DistanceUnit old = get();
            super.set(value);
            if (!old.equals(value)) {
                UnitSettings2.setDistanceUnit(value);
            }
        }
    };
    /**
     * Same store-on-change pattern as distanceUnit, writing through
     * UnitSettings2.setTemperatureUnit.
     */
    public final ObservableField<TemperatureUnit> temperatureUnit = new ObservableField<TemperatureUnit>(
            UnitSettings2.getTemperatureUnit()) {
        @Override
        public void set(TemperatureUnit value) {
            TemperatureUnit old = get();
            super.set(value);
            if (!old.equals(value)) {
                UnitSettings2.setTemperatureUnit(value);
            }
        }
    };
    /**
     * Same store-on-change pattern, writing through UnitSettings2.setPressureUnit.
     */
    public final ObservableField<PressureUnit> pressureUnit = new ObservableField<PressureUnit>(
            UnitSettings2.getPressureUnit()) {
        @Override
        public void set(PressureUnit value) {
            PressureUnit old = get();
            super.set(value);
            if (!old.equals(value)) {
                UnitSettings2.setPressureUnit(value);
            }
        }
    };
    /**
     * Same store-on-change pattern; onEvent does not refresh this field after a unit update.
     */
    public final ObservableField<GasUnit> gasUnit = new ObservableField<GasUnit>(
            UnitSettings2.getGasUnit()) {
        @Override
        public void set(GasUnit value) {
            GasUnit old = get();
            super.set(value);
            if (!old.equals(value)) {
                UnitSettings2.setGasUnit(value);
            }
        }
    };
    /**
     * Same pattern but stored through AppSettings; refreshed by onEvent only for storage updates.
     */
    public final ObservableField<AppSettings.StorageLocation> storageLocation = new ObservableField<AppSettings.StorageLocation>(
            AppSettings.getStorageLocation()) {
        @Override
        public void set(AppSettings.StorageLocation value) {
            AppSettings.StorageLocation old = get();
            super.set(value);
            if (!old.equals(value)) {
                AppSettings.setStorageLocation(value);
            }
        }
    };

    /**
     * Same pattern through AppSettings; no event refreshes it, so it holds the construction value
     * or the last UI set.
     */
    public final ObservableField<AppSettings.AppStyle> appStyle = new ObservableField<AppSettings.AppStyle>(
            AppSettings.getAppStyle()) {
        @Override
        public void set(AppSettings.AppStyle value) {
            AppSettings.AppStyle old = get();
            super.set(value);
            if (!old.equals(value)) {
                AppSettings.setAppStyle(value);
            }
        }
    };

    /**
     * Field initializers run before this body, so every field already holds its stored value
     * before the listener can receive an event.
     */
    public AppSettingsViewModel() {
        // Registers on construction. getSubscribedEvents lists only EVENT_TYPE_SP_UPDATED.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onEvent(final Event event) {
        switch (event.getType()) {
            case EVENT_TYPE_SP_UPDATED:
                // The unit and storage checks are exclusive, so one event refreshes at most one of
                // the two groups.
                if (SettingUpdateMessage.isUnitUpdate(event)) {
                    // Comparing first skips set when the field already matches; when it differs,
                    // the overridden set also writes the just-read value back to UnitSettings2.
                    if (!distanceUnit.get().equals(UnitSettings2.getDistanceUnit())) {
                        distanceUnit.set(UnitSettings2.getDistanceUnit());
                    }
                    if (!temperatureUnit.get().equals(UnitSettings2.getTemperatureUnit())) {
                        temperatureUnit.set(UnitSettings2.getTemperatureUnit());
                    }
                    if (!pressureUnit.get().equals(UnitSettings2.getPressureUnit())) {
                        pressureUnit.set(UnitSettings2.getPressureUnit());
                    }
                } else if (SettingUpdateMessage.isStorageUpdate(event)) {
                    if (!storageLocation.get().equals(AppSettings.getStorageLocation())) {
                        storageLocation.set(AppSettings.getStorageLocation());
                    }
                }
                break;
            // Any other event type is ignored.
            default:
                break;
        }
    }

    //region EventListener
    @Override
    public List<EventType> getSubscribedEvents() {
        // Returns the shared list, not a copy.
        return subscribedEventTypes;
    }

    @Override
    public boolean isSticky() {
        // Always reports this listener as not sticky.
        return false;
    }
    //endregion
}
