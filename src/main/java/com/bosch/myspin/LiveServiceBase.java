package com.bosch.myspin;

import android.os.Build;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Language;
import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;
import com.bosch.softtec.cloud.thrift.myspin.service.common.TOS;
import com.bosch.softtec.cloud.thrift.myspin.service.common.TRequestInformation;

import java.util.Locale;

/**
 * Abstract base class for {@link BaseService} implementations. It keeps the
 * parent {@link CloudService} and the request information sent with each
 * request.
 */

public abstract class LiveServiceBase implements BaseService
{
    /** Common credentials information. */
    protected String customerId;

    protected String launcherId;

    protected String launcherVersion;

    protected TRequestInformation requestInfo;

    protected Region region;

    protected CloudService cloudService;

    /**
     * Creates a new LiveService instance which is not active initially.
     */
    public LiveServiceBase() {
        // requestInfo is created once and refilled on each activate.
        requestInfo = new TRequestInformation();
    }

    /**
     * Activates this {@link BaseService} with given {@link CloudService} to be
     * stored as parent {@link CloudService}.
     * 
     * @param cloudService the {@link CloudService} holding this
     *            {@link BaseService}.
     */
    public synchronized void activate(CloudService cloudService) {
        // cloudService must be non-null, because its configuration is read right away.
        this.cloudService = cloudService;

        CloudAppInfo configuration = cloudService.getConfiguration();
        customerId = configuration.getCustomerId();
        launcherId = configuration.getLauncherId();
        launcherVersion = configuration.getLauncherVersion();

        // Language, variant and device fields are captured once here. A later locale change needs
        // another activate.
        requestInfo.setCloudSdkVersion("3.0.4");
        requestInfo.setCustomerId(configuration.getCustomerId());
        requestInfo.setLanguageCode(getLanguage2().getIsoCode());
        requestInfo.setLanguageVariant(getLanguageVariant());
        requestInfo.setLauncherId(configuration.getLauncherId());
        requestInfo.setLauncherVersion(configuration.getLauncherVersion());
        requestInfo.setPlatform(TOS.ANDROID);
        requestInfo.setPlatformVersion(configuration.getDeviceInfo().get(
                DeviceProperty.OS_VERSION));
    }

    /**
     * Checks whether this {@link BaseService} is activated and started. If not,
     * this operation will throw an {@link IllegalStateException}.
     * 
     * @throws IllegalStateException if this {@link BaseService} is not
     *             activated.
     */
    protected synchronized void checkActive() {
        // The activation check comes first, so a deactivated service never calls isStarted.
        if (cloudService == null) {
            throw new IllegalStateException(
                    "LiveService is not activated. Service cannot be used when not activated");
        }
        if (!cloudService.isStarted()) {
            throw new IllegalStateException(
                    "CloudService is not started. The LiveService cannot be used while the CloudService is stopped.");
        }
    }

    /**
     * Gets the {@link Language} object representing the default {@link Locale}.
     * 
     * @return the {@link Language} used for the services communication.
     */
    protected Language getLanguage2() {
        Locale locale = Locale.getDefault();

        Language language = new Language(locale.getLanguage());
        return language;
    }

    /**
     * Gets the variant of the currently configured locale. This is
     * <code>null</code> for any language other than Chinese.
     * 
     * @return the variant as a {@link String} or <code>null</code>.
     */
    private String getLanguageVariant() {
        Locale locale = Locale.getDefault();
        String languageVariant = null;
        // Only Chinese locales get a variant. All other languages return null.
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            if (Build.VERSION.SDK_INT < 24) {
                // Below API level 24 the country decides the variant.
                if (Locale.TRADITIONAL_CHINESE.getCountry().equals(
                        locale.getCountry())) {
                    // Only the country of TRADITIONAL_CHINESE (TW) gives traditional, so zh_HK
                    // gives simplified.
                    languageVariant = "traditional";
                } else {
                    languageVariant = "simplified";
                }
            } else {
                // From API level 24 on the script decides the variant.
                if ("Hant".equals(locale.getScript())) {
                    languageVariant = "traditional";
                } else {
                    // Locales without a script, such as plain zh, get simplified.
                    languageVariant = "simplified";
                }
            }
        }
        return languageVariant;
    }

    public synchronized void deactivate() {
        // Only the parent is cleared. requestInfo keeps its last values, and checkActive throws
        // until the next activate.
        cloudService = null;
    }
}
