package com.torvatec.connride.event;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: listeners register for event types and get each event posted for them;
 * the latest event of each type is kept for those who ask later.
 */
public class EventBus {

    /**
     * A listener of the bus. It names its types as subscribed types, event types or subscribed events,
     * and takes events in onEventChanged or onEvent.
     */
    public interface EventListener {
        default void onEventChanged(Event event) {
            onEvent(event);
        }

        default void onEvent(Event event) {
        }

        default List<EventType> getSubscribedTypes() {
            return getEventTypes();
        }

        default List<EventType> getEventTypes() {
            return getSubscribedEvents();
        }

        default List<EventType> getSubscribedEvents() {
            return Collections.emptyList();
        }

        /** Whether the listener is called on the main loop; else on the posting thread. */
        default boolean isCallInMainLoop() {
            return true;
        }

        /** Whether the listener wants the last posted event again when it registers. */
        default boolean isSticky() {
            return false;
        }

        /** A locked listener gets no events. */
        default boolean isLocked() {
            return false;
        }

        /** An inactive listener gets no events. */
        default boolean isEventListenerActive() {
            return true;
        }
    }

    public static final EventBus instance = new EventBus();

    private static final Map<EventType, Event> latestEvents = new ConcurrentHashMap<>();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    private Handler mainHandler;

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus instance() {
        return instance;
    }

    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listener.isSticky()) {
                deliverLatest(listener);
            }
        }
    }

    private void deliverLatest(EventListener listener) {
        List<EventType> types = listener.getSubscribedTypes();
        if (types == null || listener.isLocked() || !listener.isEventListenerActive()) {
            return;
        }
        for (EventType type : types) {
            Event event = latestEvents.get(type);
            if (event == null) {
                continue;
            }
            deliver(listener, event);
        }
    }

    public void subscribe(EventListener listener) {
        register(listener);
    }

    public void addListener(EventListener listener) {
        register(listener);
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public static void post(Event event) {
        post(event, true);
    }

    /**
     * Posts the event to the listeners of its type. A kept event becomes the latest of its type.
     */
    public static void post(Event event, boolean keep) {
        if (keep) {
            latestEvents.put(event.getType(), event);
        }
        instance.dispatch(event);
    }

    public static void post(EventType type) {
        post(new Event(type, null), true);
    }

    public static void post(EventType type, Object payload) {
        post(new Event(type, payload), true);
    }

    public static void post(EventType type, Object payload, boolean keep) {
        post(new Event(type, payload), keep);
    }

    public static void postEvent(EventType type) {
        post(type);
    }

    public static void postEvent(EventType type, Object payload, boolean keep) {
        post(type, payload, keep);
    }

    public static void postEventWithData(EventType type, Object payload) {
        post(type, payload);
    }

    public static void send(EventType type) {
        post(type);
    }

    public static void fire(EventType type) {
        post(type);
    }

    public static void publish(EventType type) {
        post(type);
    }

    public static Event getLatestEvent(EventType type) {
        return latestEvents.get(type);
    }

    public static Event getLastEvent(EventType type) {
        return getLatestEvent(type);
    }

    public static Event latest(EventType type) {
        return getLatestEvent(type);
    }

    private void deliver(EventListener listener, Event event) {
        if (listener.isCallInMainLoop() && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler().post(() -> {
                if (listeners.contains(listener)) listener.onEventChanged(event);
            });
        } else {
            listener.onEventChanged(event);
        }
    }

    private void dispatch(Event event) {
        for (EventListener listener : listeners) {
            List<EventType> types = listener.getSubscribedTypes();
            if (listener.isLocked() || !listener.isEventListenerActive() || types == null || !types.contains(event.getType())) {
                continue;
            }
            deliver(listener, event);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
