package com.bosch.myspin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsConfig;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * This is the basic class you need to be concerned about. It acts as a facade to all underlying functionalities of the
 * Cloud SDK.
 * <p/>
 * Before you can access any functionality, you HAVE TO call {@link #configure(CloudAppInfo)}.<br/>
 * The lifecycle of the CloudService is:
 * <ol>
 * <li>{@link #configure(CloudAppInfo)}</li>
 * <li>{@link #registerLiveService(LiveServiceBase_Config)}</li>
 * <li>{@link #connect()}</li>
 * <li>{@link #disconnect()}</li>
 * <li>{@link #deactivateLiveService(Class)}</li>
 * </ol>
 */
public class CloudService extends ConnectionService implements ServiceHandle {

    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("CloudService");
    /**
     * Created eagerly. The private constructor makes this the only instance.
     */
    private static final CloudService INSTANCE = new CloudService();

    private CloudAppInfo configuration;
    private boolean started;
    private LiveServiceFactory liveServiceHelper = new LiveServiceFactory();
    /**
     * Keyed by config class, so there is at most one live service per configuration type.
     */
    private Map<Class<? extends LiveServiceBase_Config>, LiveServiceBase> liveServices = new HashMap<>();

    /**
     * Constructor: Cloud Service constructor.
     */
    private CloudService() {
    }

    /**
     * Finds a live service in the map of live services that is assignable from a given class.
     *
     * @param serviceClass The class of the live service to find.
     * @return Returns null if and only if there is not an entry.
     */
    private Map.Entry<Class<? extends LiveServiceBase_Config>, LiveServiceBase> findLiveServiceEntry(Class<? extends BaseService>
                                                                                                  serviceClass) {
        Map.Entry<Class<? extends LiveServiceBase_Config>, LiveServiceBase> result = null;

        // Linear scan in HashMap order. If several services are assignable to serviceClass, which
        // one is returned is unspecified.
        for (Map.Entry<Class<? extends LiveServiceBase_Config>, LiveServiceBase> e : liveServices.entrySet()) {
            if (serviceClass.isAssignableFrom(e.getValue().getClass())) {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the singleton instance of CloudService.
     */
    public static ServiceHandle getInstance() {
        return CloudService.INSTANCE;
    }

    /**
     * Configures the CloudService with the given configuration. Must be called before using {@link #connect()}.
     */
    public void configure(CloudAppInfo configuration) throws ServiceException2 {
        // Captured before disconnect clears started, so the service knows whether to reconnect at
        // the end.
        boolean connectAfterConfigure = this.started;
        if (connectAfterConfigure) {
            LOGGER.info("Re-starting the CloudService because it is being configured newly.");
            disconnect();
        }

        // If validation throws here, a previously started service stays disconnected.
        configuration.validate();

        // A listener set earlier is kept; the default is only installed when none exists.
        if (getListener() == null) {
            setListener(new DefaultServiceListener(configuration.getContext()));
        }

        EventLogging.setEventLogger(SdkEventLogger.getInstance());

        SdkSetup.initialize();

        try {
            super.configure(configuration.getConnectionConfig());
        } catch (ConfigException e) {
            throw new ServiceException2(e);
        }

        // configure accepts DefaultCloudAppInfo and SimpleCloudAppInfo; a copy of the same kind
        // is stored.
        if (configuration instanceof DefaultCloudAppInfo) {
            this.configuration = new DefaultCloudAppInfo((DefaultCloudAppInfo) configuration);
        } else {
            this.configuration = new SimpleCloudAppInfo((SimpleCloudAppInfo) configuration);
        }

        if (connectAfterConfigure) {
            connect();
        }
    }

    /**
     * Returns the instance of the activated LiveService, which is defined by the passed Class.
     *
     * @return The the instance of the activated LiveService.
     * @throws IllegalStateException Gets thrown if you try to get LiveService Instance which has not been activated.
     */
    public <T extends BaseService> T getLiveService(Class<T> serviceClass) {
        Map.Entry<Class<? extends LiveServiceBase_Config>, LiveServiceBase> entry = findLiveServiceEntry(serviceClass);

        if (entry == null) {
            throw new IllegalStateException("The requested LiveService was not activated!");
        }

        // Unchecked cast. The lookup matched with isAssignableFrom, so the value is an instance of
        // serviceClass.
        return (T) entry.getValue();
    }

    /**
     * {@inheritDoc} Before connecting, make sure to configure the CloudService correctly by calling
     * {@link #configure(CloudAppInfo)}.
     */
    @Override
    public void connect() {
        // Before configure, connect throws; a second connect only logs a warning.
        if (this.configuration == null) {
            throw new IllegalStateException("Cannot start CloudService since it is not configured.");
        }
        if (this.started) {
            LOGGER.warn("start() was called but CloudService is already started.");
            return;
        }

        // If super.connect throws, started stays false and no live service is activated.
        super.connect();
        this.started = true;

        for (LiveServiceBase liveService : this.liveServices.values()) {
            liveService.activate(this);
        }

        // The device id is derived from the client id and context. When it differs from the stored
        // one, it is stored and flush is called.
        String cloudId = DeviceInfo.computeDeviceId(this.getConfiguration().getClientId(),
                                                    this.configuration.getContext());
        if (DeviceInfo.hasDeviceIdChanged(cloudId, this.getListener())) {
            LOGGER.info("Device has changed! Dropping credentials and storing new device information.");
            DeviceInfo.storeDeviceId(cloudId, this.getListener());
            this.flush();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disconnect() {
        // Calling disconnect while already stopped only logs, so repeated calls are harmless.
        if (!this.started) {
            LOGGER.warn("stop() was called but CloudService is already stopped.");
            return;
        }

        // Connection is closed first, then each live service is deactivated.
        super.disconnect();
        for (LiveServiceBase liveService : this.liveServices.values()) {
            liveService.deactivate();
        }

        this.started = false;
    }

    /**
     * Returns a copy of the current configuration
     */
    public CloudAppInfo getConfiguration() {
        if (this.configuration instanceof DefaultCloudAppInfo) {
            return new DefaultCloudAppInfo((DefaultCloudAppInfo) this.configuration);
        } else {
            return new SimpleCloudAppInfo((SimpleCloudAppInfo) this.configuration);
        }
    }

    /**
     * This and the following accessors dereference configuration, so before configure they throw
     * NullPointerException.
     */
    public Context getContext() {
        return this.configuration.getContext();
    }

    public String getCloudId() {
        return DeviceInfo.computeDeviceId(this.configuration.getClientId(), this.configuration.getContext());
    }

    public boolean isNetworkAvailable() {
        Context context = this.configuration.getContext();
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as unavailable; connecting counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }

    public boolean isStarted() {
        return started;
    }

    public void sendUnsupportedProtocolBroadcast() {
        Intent intent = new Intent("com.bosch.softtec.cloud.client.sdk.myspin.ACTION_UNSUPPORTED_PROTOCOL_VERSION");
        this.configuration.getContext().sendBroadcast(intent);
    }

    /**
     * Activates a LiveService by configuring it with the given configuration. This method can be safely called before
     * CloudService is connected or after connect has been called.
     * <p/>
     * It will be deactivated automatically when disconnect is called or the entry is removed from the map of
     * LiveServices.
     *
     * @param config The LiveService configuration.
     * @throws IllegalArgumentException Gets thrown if the configuration type is unknown.
     */
    public void registerLiveService(LiveServiceBase_Config config) throws ServiceException2 {
        // When the service is started, a live service with the same config class is deactivated
        // first. When it is stopped, the old one is simply replaced by the put below.
        if (this.liveServices.containsKey(config.getClass()) && this.started) {
            LOGGER.info("Re-starting live service '{}' since it is being configured newly.", config.getClass());
            deactivateLiveService(this.liveServices.get(config.getClass()).getClass());
        }

        Objects.requireNonNull(this.liveServiceHelper);
        // create the live service matching the configuration type
        LiveServiceBase liveService;
        if (config instanceof PrimaryLiveServiceConfig) {
            liveService = new PrimaryLiveService((PrimaryLiveServiceConfig) config);
        } else if (config instanceof SecondaryLiveServiceConfig) {
            liveService = new SecondaryLiveService((SecondaryLiveServiceConfig) config);
        } else if (config instanceof AnalyticsConfig) {
            liveService = new AnalyticsService((AnalyticsConfig) config);
        } else {
            throw new IllegalArgumentException("Unknown config type " + String.valueOf(config.getClass()));
        }

        // When stopped, activation is deferred until connect, which activates every registered
        // live service.
        if (this.started) {
            liveService.activate(this);
        }

        // Stored after activation, so a throwing activate leaves the map unchanged.
        this.liveServices.put(config.getClass(), liveService);
    }

    /**
     * Deactivates the LiveService defined by the passed Class.
     *
     * @param serviceClass The class of the LiveService
     */
    public void deactivateLiveService(Class<? extends BaseService> serviceClass) {
        Map.Entry<Class<? extends LiveServiceBase_Config>, LiveServiceBase> entry = findLiveServiceEntry(serviceClass);

        if (entry == null) {
            LOGGER.warn("Trying to deactivate {}, but it is not activated.", serviceClass);

            return;
        }

        // Live services are active only while started, so deactivate is skipped otherwise.
        if (this.started) {
            entry.getValue().deactivate();
        }

        // The entry is removed whether or not the service was started.
        this.liveServices.remove(entry.getKey());
    }

}
