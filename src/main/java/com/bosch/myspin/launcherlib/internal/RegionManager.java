package com.bosch.myspin.launcherlib.internal;

import android.content.Context;

import com.bosch.myspin.CloudException;
import com.bosch.myspin.LiveServiceFactory;
import com.bosch.myspin.MarkerInterface;
import com.bosch.myspin.RegionService;
import com.bosch.myspin.launcherlib.AppListManager;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.exceptions.InvalidRegionException;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which hides the backend for choosing the region where the car is currently
 * situated
 */
class RegionManager {

    /**
     * All log output from this class goes to the LauncherSDK component.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;

    private Context context;
    private MarkerInterface whitelistService;

    /**
     * Only the application context is kept, so a manager that outlives the caller does not keep
     * the caller's context referenced.
     */
    RegionManager(final Context refContext) {
        context = refContext.getApplicationContext();
        whitelistService = LiveServiceFactory.getInstance(context);
    }

    /**
     * Sets the region
     *
     * @param newRegion the new region in which the car is situated
     * @throws InvalidRegionException if the Region is not available for the current Whitelist
     */
    void setCurrentRegion(final Region newRegion) throws InvalidRegionException {
        // The lock covers the whole read, check and write, so two concurrent calls cannot both
        // compare against the same old region.
        synchronized (this) {
            try {
                // The old region must be read before the new ISO code is stored, or the change
                // check below would always see the new region.
                RegionImpl oldRegion = getCurrentRegion();
                synchronized (this) {
                    // Only regions offered by the current whitelist are accepted; an unknown
                    // region stores nothing and the exception is rethrown after logging.
                    List<Region> regions = getRegions();
                    if (regions == null || !regions.contains(newRegion)) {
                        throw new InvalidRegionException(newRegion);
                    }
                }

                // The ISO code is stored even if the region is unchanged; only the cloud refresh
                // and app list update depend on a real change.
                LauncherPreferences.getInstance(context).setRegionIsoCode(newRegion.getIsoCode());

                // trigger refresh of cloud service layer only if the region has really changed
                if (!newRegion.equals(oldRegion)) {
                    LiveServiceFactory whitelistService = (LiveServiceFactory) LiveServiceFactory.getInstance(context);
                    whitelistService.reconfigureCloudServicesOnRegionChange(oldRegion, newRegion);
                    // update list of available apps
                    AppListManagerImpl.getInstance(context).updateAppList();
                    AppListManagerImpl.getInstance(context).notifyAppListChanged(AppListManager.AppListChangedReason.UPDATE);
                }
            } catch (InvalidRegionException e) {
                Logger.logWarning(logComponent, "MS-LL:RegionManager/setCurrentRegion: tried to set invalid region:", e);
                throw e;
            }
        }
    }

    /**
     * Get a list of available regions for the current chosen Whitelist
     *
     * @return List of available regions or null in case of an exception
     */
    List<Region> getRegions() {
        // A new list of RegionImpl wrappers is built on each call. On a CloudException the result
        // is null, not an empty list, and callers must handle that.
        try {
            RegionService regionService = ((LiveServiceFactory) whitelistService).getLiveService(RegionService.class);
            List<com.bosch.softtec.cloud.client.sdk.myspin.common.Region> regions = regionService.getRegions();

            List<Region> result = new ArrayList<Region>();
            for (com.bosch.softtec.cloud.client.sdk.myspin.common.Region r : regions) {
                result.add(new RegionImpl(r));
            }
            return result;
        } catch (CloudException e) {
            Logger.logError(logComponent, "MS-LL:RegionManager/Can not get regions from WhitelistService due to a CloudException", e);
        }
        return null;
    }

    /**
     * Detects if the current chosen region is valid
     *
     * @throws InvalidRegionException if the current Region is not available on the current Whitelist
     */
    void checkCurrentRegion() throws InvalidRegionException {
        synchronized (this) {
            // An ISO code that RegionImpl rejects with IllegalArgumentException is reported as an
            // InvalidRegionException carrying that code.
            String isoCode = LauncherPreferences.getInstance(context).getRegionIsoCode();
            try {
                RegionImpl myRegion = new RegionImpl(isoCode);

                List<Region> availableRegions = getRegions();
                synchronized (this) {
                    if (availableRegions == null || !availableRegions.contains(myRegion)) {
                        throw new InvalidRegionException(myRegion);
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new InvalidRegionException("The region ISO-Code: (" + isoCode + ") is not supported.", e);
            }
        }
    }

    /**
     * Get the region currently chosen.
     *
     * @return The chosen region or null if not chosen.
     */
    synchronized RegionImpl getCurrentRegion() {
        // Null means no region has been stored yet.
        String regionISOCode = LauncherPreferences.getInstance(context).getRegionIsoCode();
        if (regionISOCode != null) {
            return new RegionImpl(regionISOCode);
        }
        return null;
    }

}
