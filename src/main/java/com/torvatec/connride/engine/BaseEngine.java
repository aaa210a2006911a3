package com.torvatec.connride.engine;

import android.content.Context;

import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.AppInfo;
import com.torvatec.connride.event.events.AppMessage;
import com.torvatec.connride.event.events.IccInfo;
import com.torvatec.connride.feature.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the engines.
 * Listens to the event bus and pauses or resumes the engine.
 */
public abstract class BaseEngine implements ConnEngine, EventBus.EventListener {
    /**
     * Application context.
     */
    protected Context appContext = null;
    /**
     * Filled in initialize and handed out as this same list by getSubscribedEvents, so subclasses
     * add their event types to it after super.initialize.
     */
    protected ArrayList<EventType> subscribedEvents = new ArrayList<>();
    private EngineState state;
    private boolean appInitialized = false;

    /**
     * Registers the engine as a bus event listener.
     * Subscribes to several events.
     */
    public void initialize(Context context) {
        appContext = context.getApplicationContext();
        // Starting as paused means the first updateState calls onResume only when a resume
        // condition holds. onPause2 is never called for this starting state.
        state = EngineState.ENGINE_STATE_PAUSED;

        // onStart2 runs at once when the map engine is already up. Otherwise it waits for the
        // map-engine app message in onEvent.
        if (AppInfo.isMapEngineInitialized()) {
            onStart2();
            appInitialized = true;
        }

        subscribedEvents.add(EventType.EVENT_TYPE_APP_MESSAGE);
        subscribedEvents.add(EventType.EVENT_TYPE_NAVIGATION_UPDATED);
        subscribedEvents.add(EventType.EVENT_TYPE_BIKE_CONNECTION);
        updateState();
        // The listener is added last, after the subscription list is filled and the state is set.
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void release() {
    }

    /**
     * Called when the engine is paused.
     */
    public void onPause2() {
    }

    /**
     * Called when the engine is resumed.
     */
    public void onResume() {
    }

    /**
     * Resumes the engine while the app is in the foreground, the bike is connected or
     * the navigator is active; pauses it otherwise.
     */
    private synchronized void updateState() {
        // Any one of the three conditions keeps the engine resumed. The callbacks run only on an
        // actual change of state, so repeated events with the same outcome do nothing.
        if (AppInfo.isForeground() || IccInfo.isConnected() || Navigator.INSTANCE.getConnectionStatus()) {
            if (state != EngineState.ENGINE_STATE_RESUMED) {
                onResume();
                state = EngineState.ENGINE_STATE_RESUMED;
            }
        } else {
            if (state != EngineState.ENGINE_STATE_PAUSED) {
                onPause2();
                state = EngineState.ENGINE_STATE_PAUSED;
            }
        }
    }

    /**
     * Called once the map engine is initialized.
     */
    public void onStart2() {
    }

    /**
     * Checks if the engine is resumed
     */
    protected boolean isResumed() {
        return state == EngineState.ENGINE_STATE_RESUMED;
    }

    /**
     * Default implementation. Checks the event type
     * App Message --> starts the engine once the map engine is initialized, else updates the state
     * Navigation Updated --> updates the state
     * Bike Connection --> updates the state
     */
    @Override
    public void onEvent(Event event) {
        switch (event.getType()) {
            case EVENT_TYPE_APP_MESSAGE:
                // Both the message and AppInfo must report the map engine ready. appInitialized
                // makes this branch run at most once per engine; later app messages fall through
                // to the state-change check.
                if (AppMessage.isMapEngineInitialized(event) && AppInfo.isMapEngineInitialized() && !appInitialized) {
                    onStart2();
                    appInitialized = true;
                    updateState();
                } else if (AppMessage.isAppStateChanged(event)) {
                    updateState();
                }
                break;
            case EVENT_TYPE_NAVIGATION_UPDATED:
                updateState();
                break;
            case EVENT_TYPE_BIKE_CONNECTION:
                updateState();
                break;
            default:
                // Do nothing
        }
    }

    /**
     * Get all the subscribed events.
     */
    @Override
    public List<EventType> getSubscribedEvents() {
        return subscribedEvents;
    }

    /**
     * Return if the engine is locked.
     */
    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * Enum states of the engine
     */
    protected enum EngineState {
        ENGINE_STATE_PAUSED,
        ENGINE_STATE_RESUMED
    }
}
