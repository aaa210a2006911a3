package com.bosch.myspin.launcherlib.internal;

import android.content.Context;

import com.bosch.myspin.CloudConfiguration;
import com.bosch.myspin.LiveServiceFactory;
import com.bosch.myspin.MarkerInterface;
import com.bosch.myspin.launcherlib.AppListManager;
import com.bosch.myspin.launcherlib.exceptions.InvalidRegionException;
import com.bosch.myspin.launcherlib.exceptions.InvalidWhitelistException;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which hides the backend for choosing the whitelist where car is currently
 * situated
 */
class WhitelistManager {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;

    private Context context;
    private MarkerInterface whitelistService;

    /**
     * Whitelist Manager constructor
     *
     * @param context the context
     */
    WhitelistManager(final Context context) {
        // The context is stored as passed, not converted to the application context.
        this.context = context;
        whitelistService = LiveServiceFactory.getInstance(context);
    }

    /**
     * Get a list of available whitelists
     *
     * @return List of available whitelists
     */
    List<WhitelistImpl> getWhitelists() {
        // The result is a new list, so callers can change it without altering the configured
        // whitelists.
        final List<WhitelistImpl> whitelists = CloudConfiguration.getInstance(context).getWhitelists();
        return new ArrayList<WhitelistImpl>(whitelists);
    }

    /**
     * Get the whitelist currently chosen
     *
     * @return The chose whitelist or default if none is chosen
     */
    synchronized WhitelistImpl getCurrentWhitelist() {
        // The stored name may be null or may name a whitelist that is no longer configured; the
        // default is used in both cases.
        final String currentWhitelistName = LauncherPreferences.getInstance(context).getWhitelistName();
        WhitelistImpl currentWhitelist = null;

        final String defaultName = CloudConfiguration.getInstance(context).getDefaultWhitelist();
        WhitelistImpl defaultWhitelist = null;

        final List<WhitelistImpl> whitelists = getWhitelists();

        // select current whitelist and default whitelist from the list of available whitelists
        for (WhitelistImpl whitelist : whitelists) {
            // equals is called on the configured name, so a null stored name matches nothing. A
            // whitelist matching the current name is never taken as the default, which has no
            // effect because the current one wins.
            if (whitelist.getInternalName().equals(currentWhitelistName)) {
                currentWhitelist = whitelist;
            } else if (whitelist.getInternalName().equals(defaultName)) {
                defaultWhitelist = whitelist;
            }
        }

        // fall back to default whitelist if current whitelist is not list of available whitelists
        if (currentWhitelist != null) {
            return currentWhitelist;
        }

        if (defaultWhitelist != null) {
            return defaultWhitelist;
        }

        // error indicates that cloud configuration is broken
        throw new RuntimeException("No default whitelist defined!");
    }

    /**
     * Sets the whitelist
     *
     * @param whitelist the whitelist which describes the available Regions
     */
    void setCurrentWhitelist(final WhitelistImpl whitelist) throws InvalidWhitelistException {
        synchronized (this) {
            // The old value falls back to the default when the stored name is invalid. Example:
            // stored "X" is not configured and the default is "D"; setting "D" stores "D" but runs
            // no reconfiguration, because old and new are equal.
            WhitelistImpl oldWhitelist = getCurrentWhitelist();

            final List<WhitelistImpl> availableWhitelists;
            synchronized (this) {
                availableWhitelists = getWhitelists();
            }
            // A whitelist that is not configured is logged and rejected, and the preferences stay
            // unchanged.
            if (availableWhitelists.contains(whitelist)) {
                LauncherPreferences.getInstance(this.context).setWhitelistName(whitelist.getInternalName());

                // only trigger reconfiguration if the whitelist changed
                if (!whitelist.equals(oldWhitelist)) {
                    ((LiveServiceFactory) whitelistService).reconfigureWhitelistService();

                    // check if the current region is on the new whitelist
                    try {
                        // The region is checked after the whitelist service is reconfigured, so it
                        // is tested against the new whitelist. If the region is not offered there,
                        // the app list is neither updated nor announced, the stored region is
                        // kept, and the failure is logged only at debug level.
                        RegionManager regionManager = new RegionManager(context);
                        regionManager.checkCurrentRegion();
                        // update list of available apps
                        AppListManagerImpl.getInstance(context).updateAppList();
                        AppListManagerImpl.getInstance(context).notifyAppListChanged(AppListManager.AppListChangedReason.UPDATE);
                    } catch (InvalidRegionException e) {
                        Logger.logDebug(logComponent, "MS-LL:WhitelistManager/Selected Region not on replaced whitelist.");
                    }
                }
            } else {
                Logger.logWarning(logComponent, "MS-LL:WhitelistManager/setCurrentWhitelist(): Invalid whitelist " + whitelist.getInternalName());
                throw new InvalidWhitelistException(whitelist);
            }
        }
    }

}
