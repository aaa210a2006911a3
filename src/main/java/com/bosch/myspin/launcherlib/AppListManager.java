package com.bosch.myspin.launcherlib;

import java.util.List;
import java.util.Set;

/** The apps of the current region's whitelist, with their categories and install state. */
public interface AppListManager {

    /** Why the app list changed. */
    enum AppListChangedReason { UPDATE, INSTALLATION_STATE }

    /** Told of each change of the app list. */
    interface AppListChangeListener {
        void onAppListChanged(AppListChangedReason appListChangedReason);
    }

    /** The result of an update of the app list. */
    enum UpdateResult { SUCCESS, FAILED }

    /** Told when an app list update ends. */
    interface AppListUpdateCallback {
        void onAppListUpdated(UpdateResult result);
    }

    List<App> getAllApps();

    List<App> getInstalledApps();

    List<App> getNotInstalledApps();

    Set<Category> getCategories();

    /** The apps that have at least one of the given categories. */
    List<App> getAppsByCategories(Set<Category> categories);

    /** Updates the app list from the whitelist and tells the callback how it ended. */
    void updateAppList(AppListUpdateCallback callback);

    void registerAppListChangeListener(AppListChangeListener listener);

    void unregisterAppListChangeListener(AppListChangeListener listener);
}
