/*
 * Keeps the navigation's vehicle position and passes each new MapPosition on to listeners. Each
 * subclass constructor stores itself in a static field, so getInstance returns the last one built,
 * or null before any. Subclasses supply getPosition, which both alias getters return, and call
 * deliverPosition for every new fix, which posts a location event first and then calls the
 * listeners in the order they were added.
 */
package com.torvatec.connride.navigation.component;

import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.LocationInfo;
import com.torvatec.connride.navigation.model.MapPosition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The vehicle position as the navigation knows it (map-matched where it can). Listeners get each
 * new {@link MapPosition}.
 */
public abstract class Positioning extends NavigationComponent {

    public interface MapPositionListener {
        void onMapPosition(MapPosition position);
    }

    private static Positioning instance;

    private final List<MapPositionListener> listeners = new CopyOnWriteArrayList<>();

    protected Positioning() {
        instance = this;
    }

    public static Positioning getInstance() {
        return instance;
    }

    /** The last known position. */
    public abstract MapPosition getPosition();

    public MapPosition getMapPosition() {
        return getPosition();
    }

    public MapPosition getLastPosition() {
        return getPosition();
    }

    public void addListener(final MapPositionListener listener) {
        // Duplicates are skipped, so a listener added twice hears each position once, and one
        // removeListener call drops it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final MapPositionListener listener) {
        listeners.remove(listener);
    }

    public void addMapPositionListener(final MapPositionListener listener) {
        addListener(listener);
    }

    public void removeMapPositionListener(final MapPositionListener listener) {
        removeListener(listener);
    }

    protected boolean hasListeners() {
        return !listeners.isEmpty();
    }

    protected void deliverPosition(final MapPosition position) {
        // Each position is also the app's location update, which the engines and screens follow.
        EventBus.post(EventType.EVENT_TYPE_LOCATION_UPDATED, new LocationInfo(position));
        // Copy-on-write iteration walks a snapshot, so listeners may add or remove themselves
        // while being called.
        for (final MapPositionListener listener : listeners) {
            listener.onMapPosition(position);
        }
    }
}
