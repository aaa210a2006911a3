/*
 * Holds the one process-wide manager that owns the navigation library's initializer and relays its
 * lifecycle. createInstance(Context) has NavigationModule build and start the initializer, with a
 * listener that posts the map-engine flag to the main thread and passes failures to the init
 * listeners. The constructor adds a callback that marks the navigation resumed and tells the init
 * listeners of success. resume and pause act only once initialised, set the static resumed flag
 * and notify the state listeners. The component getters search the initializer's current component
 * lists by type on every call, so they return null before initialisation or without an
 * initializer.
 */
package com.torvatec.connride.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvatec.connride.navigation.component.BaseMapsComponent;
import com.torvatec.connride.navigation.component.Geocoding;
import com.torvatec.connride.navigation.component.Guiding;
import com.torvatec.connride.navigation.component.GuidingAdapter;
import com.torvatec.connride.navigation.component.GuidingComponent;
import com.torvatec.connride.navigation.component.LocationNavigation;
import com.torvatec.connride.navigation.component.NavigationComponent;
import com.torvatec.connride.navigation.component.Positioning;
import com.torvatec.connride.navigation.component.MapLoader;
import com.torvatec.connride.navigation.component.RouteCalculator;
import com.torvatec.connride.navigation.component.ComponentRegistry;
import com.torvatec.connride.navigation.component.Search;
import com.torvatec.connride.event.events.AppInfo;
import com.torvatec.connride.navigation.initializer.InitializationListener;
import com.torvatec.connride.navigation.initializer.NavigationInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's single entry to the navigation: created once by the application, it has the
 * {@link NavigationInitializer} set the navigation library up, hands out the components it built
 * (guiding, positioning, geocoding, routing) and tells listeners when the navigation is
 * initialised, paused, resumed or changes its language.
 */
public final class NavigationManager {

    private static final Logger LOGGER = Logger.getLogger("NavigationManager");

    /**
     * Written only under the class lock in createInstance. It is volatile so that getInstance,
     * which reads it without locking, sees a fully built manager.
     */
    private static volatile NavigationManager instance;
    /**
     * Static and shared by the whole process: the initialisation callback and resume set it true,
     * and pause sets it false. It only counts through isResumed, which also requires
     * isInitialized.
     */
    private static volatile boolean resumed;
    /**
     * Built lazily by getBaseMapsComponent; nothing in this class clears it.
     */
    private BaseMapsComponent baseMapsComponent;

    /**
     * Success comes from the callback registered in the constructor; failure comes from the
     * InitializationListener built in createInstance(Context).
     */
    public interface NavigationInitListener {
        void onNavigationInitialized();

        void onNavigationInitializationFailed(Error error);
    }

    /** A {@link NavigationInitListener} whose callbacks do nothing unless overridden. */
    public interface NavigationInitAdapter extends NavigationInitListener {
        @Override
        default void onNavigationInitialized() {
        }

        @Override
        default void onNavigationInitializationFailed(Error error) {
        }
    }

    public interface NavigationStateListener {
        void onNavigationResumed();

        void onNavigationPaused();

        void onLanguageChanged(Locale locale);
    }

    public interface VersionListener {
        void onVersion(String version);
    }

    /**
     * Holds the application context, so the long-lived singleton keeps no screen's context.
     */
    private final Context context;
    private final NavigationInitializer initializer;
    /**
     * Copy-on-write lists let the notify loops iterate while listeners add or remove themselves,
     * with no ConcurrentModificationException.
     */
    private final List<NavigationInitListener> initListeners = new CopyOnWriteArrayList<>();
    private final List<NavigationStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private File mapsDir;
    private GuidingAdapter guidingAdapter;
    /**
     * Starts at -1 and stays unknown until a caller sets a range.
     */
    private int remainingRange = -1;

    private NavigationManager(final Context context, final NavigationInitializer initializer) {
        this.context = context.getApplicationContext();
        this.initializer = initializer;
        // The map directory starts as the initializer's; without an initializer it stays null
        // until setMapsDir.
        this.mapsDir = initializer != null ? initializer.getMapDirectory() : null;
        if (initializer != null) {
            // The initializer keeps this callback and runs it once initialisation completes; only
            // the init listeners registered by then are told.
            initializer.invokeWhenInitialized((navigationInitializer, scope) -> {
                // The initializer resumes the components it makes, so the navigation runs from here on.
                resumed = true;
                for (final NavigationInitListener listener : initListeners) {
                    listener.onNavigationInitialized();
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Creates the manager once; later calls return the first one. It sets up the navigation
     * library through its initializer ({@link NavigationModule}); a manager made by
     * {@link #createInstance(Context, NavigationInitializer)} without one stays uninitialised and
     * hands out no components.
     */
    public static synchronized NavigationManager createInstance(final Context context) {
        // Returning early means a second call builds no second initializer and loads no DI module
        // again.
        if (instance != null) {
            return instance;
        }
        // NavigationModule starts the initialisation inside createInitializer, before this manager
        // exists, so these callbacks cannot rely on the manager being built yet.
        final NavigationInitializer initializer = NavigationModule.INSTANCE.createInitializer(context, new InitializationListener() {
            @Override
            public void onNavigationInitialized() {
                // Posted: the engines that start with the map engine are registered after this
                // manager, in the same Application.onCreate.
                new Handler(Looper.getMainLooper()).post(() -> AppInfo.INSTANCE.setMapEngineInitialized(true));
            }

            @Override
            public void onFailure(final Throwable throwable, final Error error) {
                LOGGER.warning("Navigation initialisation failed: " + error + ", " + throwable);
                // Read from the static field because this listener has no enclosing manager; while
                // it is still null, the failure is only logged.
                final NavigationManager manager = instance;
                if (manager != null) {
                    for (final NavigationInitListener listener : manager.initListeners) {
                        listener.onNavigationInitializationFailed(error);
                    }
                }
            }
        });
        // Re-enters the same class lock, since synchronized static methods are reentrant, to build
        // and store the manager.
        return createInstance(context, initializer);
    }

    public static synchronized NavigationManager createInstance(final Context context, final NavigationInitializer initializer) {
        if (instance == null) {
            instance = new NavigationManager(context, initializer);
            // Logs the initializer's simple class name, or "none" when there is no initializer.
            LOGGER.info("NavigationManager created, library=" + (initializer == null ? "none" : initializer.getClass().getSimpleName()));
        }
        return instance;
    }

    /**
     * Reads the volatile field without locking. It throws instead of returning null, so callers
     * that come too early fail at once.
     */
    public static NavigationManager getInstance() {
        final NavigationManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("NavigationManager.createInstance was not called");
        }
        return manager;
    }

    public static boolean isInitialized() {
        // Needs both this manager and the library-wide initialised state; for example, an
        // initialised library with no manager gives false.
        return instance != null && NavigationInitializer.isInitialized();
    }

    public static boolean isResumed() {
        // The static flag only counts while initialised; a stale true with no manager still gives
        // false.
        return isInitialized() && resumed;
    }

    /**
     * Does nothing, and tells no listener, without an initializer or before initialisation.
     * Otherwise the library resumes first, then the flag is set, so listeners already see
     * isResumed true.
     */
    public void resume() {
        if (initializer != null && isInitialized()) {
            initializer.resume();
            resumed = true;
            for (final NavigationStateListener listener : stateListeners) {
                listener.onNavigationResumed();
            }
        }
    }

    /**
     * Same guard and order as resume: the library pauses before the flag drops and before the
     * listeners hear of it.
     */
    public void pause() {
        if (initializer != null && isInitialized()) {
            initializer.pause();
            resumed = false;
            for (final NavigationStateListener listener : stateListeners) {
                listener.onNavigationPaused();
            }
        }
    }

    public void addNavigationInitListener(final NavigationInitListener listener) {
        // Membership is tested with equals, so an equal listener added twice is kept once and
        // called once.
        if (!initListeners.contains(listener)) {
            initListeners.add(listener);
        }
    }

    public void removeNavigationInitListener(final NavigationInitListener listener) {
        initListeners.remove(listener);
    }

    public void addNavigationStateListener(final NavigationStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeNavigationStateListener(final NavigationStateListener listener) {
        stateListeners.remove(listener);
    }

    /** Sets the language of instructions and search results; [listener] hears the new language. */
    public void setLanguage(final Locale locale, final Function1<Locale, Unit> listener) {
        // The library's language is set only with an initializer, but the state listeners and then
        // the callback hear the locale either way.
        if (initializer != null) {
            initializer.setLanguage(locale);
        }
        for (final NavigationStateListener stateListener : stateListeners) {
            stateListener.onLanguageChanged(locale);
        }
        if (listener != null) {
            listener.invoke(locale);
        }
    }

    public File getMapsDir() {
        return mapsDir;
    }

    /**
     * Only stores the directory returned by getMapsDir; the initializer is not told here.
     */
    public void setMapsDir(final File mapsDir) throws java.io.IOException {
        this.mapsDir = mapsDir;
    }

    /** Remaining range of an electric bike in meters; negative when unknown. */
    public void setRemainingRange(final int remainingRangeMeters) {
        this.remainingRange = remainingRangeMeters;
    }

    public int getRemainingRange() {
        return remainingRange;
    }

    public void getNavigationLibraryVersion(final VersionListener listener) {
        // Without an initializer the listener is answered at once with a fixed text; otherwise it
        // is answered whenever the initializer reports the version.
        if (initializer == null) {
            listener.onVersion("Unknown version");
        } else {
            initializer.getNavigationLibraryVersion(version -> {
                listener.onVersion(version);
                return Unit.INSTANCE;
            });
        }
    }

    /** The guidance; a library guidance of the newer kind is handed out through a {@link GuidingAdapter}. */
    public synchronized Guiding getGuiding() {
        // A component that already implements Guiding is returned as it is.
        final Guiding guiding = component(Guiding.class);
        if (guiding != null) {
            return guiding;
        }
        final GuidingComponent guidingComponent = component(GuidingComponent.class);
        if (guidingComponent == null) {
            return null;
        }
        // The adapter is cached and rebuilt only when the library component changes: with
        // component C the calls keep returning adapter A, and once C2 appears they get a new B.
        if (guidingAdapter == null || guidingAdapter.getComponent() != guidingComponent) {
            guidingAdapter = new GuidingAdapter(guidingComponent);
        }
        return guidingAdapter;
    }

    public Positioning getPositioning() {
        return component(Positioning.class);
    }

    /** The navigation's location source, which is refreshed once the rider allows location access. */
    public LocationNavigation getLocationNavigation() {
        return component(LocationNavigation.class);
    }

    public Geocoding getGeocoding() {
        return component(Geocoding.class);
    }

    public RouteCalculator getRouting() {
        return component(RouteCalculator.class);
    }

    public MapLoader getMapLoader() {
        return component(MapLoader.class);
    }

    /** The POI search over the navigation's {@link Search}. */
    public ComponentRegistry getPoiSearch() {
        // Returns the process-wide registry rather than an initializer component; the registry
        // reaches Search through this manager itself.
        return ComponentRegistry.getInstance();
    }

    public Search getSearch() {
        return component(Search.class);
    }

    /** The base maps; made on first use over the map preferences that the navigation library reads. */
    public synchronized BaseMapsComponent getBaseMapsComponent() {
        if (baseMapsComponent == null) {
            // Needs only the preferences and the stored application context, so it also works
            // before initialisation.
            baseMapsComponent = new BaseMapsComponent(m4.MapPreferences.INSTANCE.getPreferences(context));
        }
        return baseMapsComponent;
    }

    /**
     * Builds a fresh list on each call: stand-alone components first, then navigation components.
     * The first instance of the type wins, so a type in both lists resolves to the stand-alone
     * one; it returns null when nothing matches or there is no initializer.
     */
    private <T> T component(final Class<T> type) {
        if (initializer == null) {
            return null;
        }
        final List<NavigationComponent> components = new ArrayList<>(initializer.getStandAloneComponents());
        components.addAll(initializer.getNavigationComponent());
        for (final NavigationComponent component : components) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    /**
     * Package-private, so only classes in this package reach the stored context.
     */
    Context getContext() {
        return context;
    }
}
