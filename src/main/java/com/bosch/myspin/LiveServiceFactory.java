package com.bosch.myspin;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.serversdk.utils.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the live services of the mySPIN cloud. A live service is made on first use and kept
 * until it is deactivated or the cloud services are reconfigured; the next use makes it anew with
 * the settings of that time. The region service is the cloud's whitelist service, which also
 * gives the whitelisted apps of a region.
 */
public class LiveServiceFactory implements MarkerInterface {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;
    @SuppressLint("StaticFieldLeak")
    private static LiveServiceFactory instance;

    private final Context context;
    private final Map<Class<? extends BaseService>, BaseService> liveServices = new HashMap<>();

    private LiveServiceFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LiveServiceFactory getInstance(Context context) {
        if (instance == null) {
            instance = new LiveServiceFactory(context);
        }
        return instance;
    }

    /** Drops every live service, so each is made anew on its next use. */
    public static synchronized void restartCloudServices() {
        if (instance != null) {
            instance.clear();
        }
    }

    /**
     * The live service of the given type.
     *
     * @throws CloudException when the cloud offers no such service or it can't be reached
     */
    public synchronized <T extends BaseService> T getLiveService(Class<T> serviceClass) throws CloudException {
        BaseService service = liveServices.get(serviceClass);
        if (service == null) {
            if (!RegionService.class.equals(serviceClass)) {
                throw new CloudException("The live service " + serviceClass.getSimpleName() + " is not available");
            }
            CloudWhitelistService whitelistService = new CloudWhitelistService(context);
            try {
                whitelistService.connect();
            } catch (Exception e) {
                throw new CloudException("The whitelist service could not be reached", e);
            }
            service = whitelistService;
            liveServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    /** The whitelisted apps of the region with the given ISO code. */
    public List<JSONObject> getWhitelistApps(String isoCode) throws CloudException {
        return ((CloudWhitelistService) getLiveService(RegionService.class)).getApps(isoCode);
    }

    public synchronized void deactivateService(Class<? extends BaseService> serviceClass) {
        Logger.logDebug(logComponent, "MS-LL:LiveServiceFactory/deactivateService " + serviceClass.getSimpleName());
        liveServices.remove(serviceClass);
    }

    public void reconfigureCloudServicesOnRegionChange(Region oldRegion, Region newRegion) {
        Logger.logDebug(logComponent, "MS-LL:LiveServiceFactory/region changed from " + oldRegion + " to " + newRegion);
        clear();
    }

    public void reconfigureWhitelistService() {
        deactivateService(RegionService.class);
    }

    private synchronized void clear() {
        liveServices.clear();
    }
}
