package com.bosch.myspin;

import android.content.Context;

import com.bosch.myspin.launcherlib.MySpinController;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.myspin.launcherlib.internal.LauncherPreferences;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;

import java.util.Locale;

/**
 * Helper class to query available services
 */
public class ServiceAvailability {

    /**
     * Checks for the service state for the given {@link BaseService} and the specified {@link Context}.
     * @param service The service which state should be checked.
     * @param context The {@link Context} to retrieve the data for.
     * @param <T> The service class (extends {@link BaseService}).
     * @return The state of the checked service.
     */
    public static <T extends BaseService> MySpinController.ServiceState getServiceState(final Class<T> service, final Context context) {
        // Checks run in order: license, then region, then user preference. The first failing check
        // decides the result.
        boolean available = false;

        // only the region service is licensed
        if (RegionService.class.equals(service)) {
            // Only RegionService can be marked available here. Analytics, News and any other class
            // return UNAVAILABLE.
            LicenseChecker.getInstance();
            available = true;
        } else if (AnalyticsService.class.equals(service)) {
            LicenseChecker.getInstance();
        } else if (NewsService.class.equals(service)) {
            LicenseChecker.getInstance();
        }

        if (!available) {
            return MySpinController.ServiceState.UNAVAILABLE;
        }

        //if service allowed/supported in the current country
        boolean availableAccordingToRegion = true;
        Region region = CloudClient.getInstance().getCurrentRegion();
        if (region != null) {
            // The region code is compared with "CN" ignoring case.
            if (region.getIsoCode().equalsIgnoreCase(Locale.CHINA.getCountry())) {
                if (RegionService.class.equals(service)) {
                    LicenseChecker.getInstance();
                } else if (AnalyticsService.class.equals(service)) {
                    LicenseChecker.getInstance();
                } else if (NewsService.class.equals(service)) {
                    LicenseChecker.getInstance();
                }
                // no service is enabled in China
                availableAccordingToRegion = false;
            }
        } else {
            // the current region is not known
            availableAccordingToRegion = false;
        }

        if (!availableAccordingToRegion) {
            return MySpinController.ServiceState.UNAVAILABLE_IN_CURRENT_REGION;
        }

        boolean isEnabled = false;

        // Preferences are read only after the license and region checks pass.
        if (RegionService.class.equals(service)) {
            isEnabled = LauncherPreferences.getInstance(context).isRegionServiceEnabled();
        } else if (AnalyticsService.class.equals(service)) {
            isEnabled = LauncherPreferences.getInstance(context).isAnalyticsServiceEnabled();
        } else if (NewsService.class.equals(service)) {
            isEnabled = LauncherPreferences.getInstance(context).isNewsServiceEnabled();
        }

        if (!isEnabled) {
            return MySpinController.ServiceState.USER_DISABLED;
        }

        return MySpinController.ServiceState.ENABLED;
    }

    /**
     * Checks if the given service is enabled for the specified {@link Context}.
     * @param service The service that should be checked.
     * @param context The {@link Context} to check the service against.
     * @param <T> The service class (extends {@link BaseService}).
     * @return {@code true} if service is enabled.
     */
    public static <T extends BaseService> boolean isServiceEnabled(final Class<T> service, final Context context) {
        // Every state other than ENABLED counts as not enabled.
        return getServiceState(service, context) == MySpinController.ServiceState.ENABLED;
    }

    public static boolean isAnyServiceEnabled(final Context context) {
        // Stops at the first enabled service. With the checks above, only RegionService can reach
        // ENABLED.
        return isServiceEnabled(RegionService.class, context) ||
                isServiceEnabled(NewsService.class, context) ||
                isServiceEnabled(AnalyticsService.class, context);
    }
}
