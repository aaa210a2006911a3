package com.bosch.myspin.launcherlib.internal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bosch.myspin.CloudException;
import com.bosch.myspin.LiveServiceFactory;
import com.bosch.myspin.launcherlib.App;
import com.bosch.myspin.launcherlib.AppListManager;
import com.bosch.myspin.launcherlib.Category;
import com.bosch.myspin.serversdk.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app list of the current region: the whitelisted apps that the whitelist service gives for
 * the region set in the launcher preferences. The list is loaded on first use and again on each
 * update; listeners hear of updates and of apps installed or removed.
 */
public class AppListManagerImpl implements AppListManager {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;
    @SuppressLint("StaticFieldLeak")
    private static AppListManagerImpl instance;

    private final Context context;
    private final Set<AppListChangeListener> listeners = new CopyOnWriteArraySet<>();
    private volatile List<AppImpl> apps;

    private AppListManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppListManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AppListManagerImpl(context);
        }
        return instance;
    }

    /** Drops the instance, so the next one loads the list anew. */
    static synchronized void reset() {
        instance = null;
    }

    /** The apps of the list, loading it first when it is not loaded. */
    List<AppImpl> getInternalApps() {
        List<AppImpl> current = apps;
        if (current == null) {
            updateAppList();
            current = apps;
        }
        return current;
    }

    /** Loads the list for the current region; false when the whitelist service could not give it. */
    boolean updateAppList() {
        String isoCode = LauncherPreferences.getInstance(context).getRegionIsoCode();
        List<AppImpl> loaded = new ArrayList<>();
        boolean success = false;
        if (isoCode != null) {
            try {
                for (JSONObject entry : LiveServiceFactory.getInstance(context).getWhitelistApps(isoCode)) {
                    loaded.add(new AppImpl(context, entry));
                }
                success = true;
            } catch (CloudException e) {
                Logger.logError(logComponent, "MS-LL:AppListManagerImpl/the app list could not be loaded", e);
            }
        }
        if (success || apps == null) {
            apps = Collections.unmodifiableList(loaded);
        }
        return success;
    }

    void notifyAppListChanged(AppListChangedReason reason) {
        for (AppListChangeListener listener : listeners) {
            listener.onAppListChanged(reason);
        }
    }

    @Override
    public List<App> getAllApps() {
        return new ArrayList<>(getInternalApps());
    }

    @Override
    public List<App> getInstalledApps() {
        List<App> installed = new ArrayList<>();
        for (AppImpl app : getInternalApps()) {
            if (app.isInstalled()) {
                installed.add(app);
            }
        }
        return installed;
    }

    @Override
    public List<App> getNotInstalledApps() {
        List<App> notInstalled = new ArrayList<>();
        for (AppImpl app : getInternalApps()) {
            if (!app.isInstalled()) {
                notInstalled.add(app);
            }
        }
        return notInstalled;
    }

    @Override
    public Set<Category> getCategories() {
        Set<Category> categories = new LinkedHashSet<>();
        for (AppImpl app : getInternalApps()) {
            categories.addAll(app.getCategories());
        }
        return categories;
    }

    @Override
    public List<App> getAppsByCategories(Set<Category> categories) {
        List<App> result = new ArrayList<>();
        for (AppImpl app : getInternalApps()) {
            if (!Collections.disjoint(app.getCategories(), categories)) {
                result.add(app);
            }
        }
        return result;
    }

    @Override
    public void updateAppList(AppListUpdateCallback callback) {
        new Thread(() -> {
            boolean success = updateAppList();
            if (success) {
                notifyAppListChanged(AppListChangedReason.UPDATE);
            }
            callback.onAppListUpdated(success ? UpdateResult.SUCCESS : UpdateResult.FAILED);
        }, "AppListUpdate").start();
    }

    @Override
    public void registerAppListChangeListener(AppListChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterAppListChangeListener(AppListChangeListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners when a package is installed or removed: an app of the list may have changed its state. */
    static class PackageChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getInstance(context).notifyAppListChanged(AppListChangedReason.INSTALLATION_STATE);
        }
    }
}
