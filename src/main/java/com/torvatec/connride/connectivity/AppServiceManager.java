/*
 * Owns one Ice connection to the ICC and the AppService sessions that run on it. connect posts
 * connectServices to a private background thread, which builds a communicator and object adapter
 * from ServiceInfo, casts the session factory proxy, activates the adapter and then opens each
 * service's session. Every status change goes through setStatus into the global IccInfo and on to
 * the ManagerCallback. Teardown is disconnectTask: it is either posted to the handler, or run
 * inline by onConnectionError on the failing thread, and it releases everything in a fixed order.
 * Connection closure and the destruction of the last service both lead back to disconnect, which
 * checks the global status to decide whether to post, defer or ignore.
 */
package com.torvatec.connride.connectivity;

import WelviTix.SessionFactory_VehiclePrxHelper;
import WelviTix.SessionFactoryPrx;

import Ice.Communicator;
import Ice.Connection;
import Ice.ConnectionI;
import Ice.ConnectionTimeoutException;
import Ice.InitializationData;
import Ice.LocalException;
import Ice.ObjectAdapter;
import Ice.Properties;
import Ice.Util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.torvatec.connride.connectivity.service.MotorbikeDataService;
import com.torvatec.connride.connectivity.service.NavigationViewService;
import com.torvatec.connride.engine.icc.IccEngine;
import com.torvatec.connride.event.events.ConnectionStatus;
import com.torvatec.connride.event.events.IccInfo;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppServiceManager implements ServiceListener {

    private static final Logger logger = Logger.getLogger(AppServiceManager.class.getSimpleName());

    public AppServiceManager(ManagerCallback callback, Context context) {
        listener = callback;
        this.context = context;
        // One looper thread runs the connect work and the posted teardowns in order, so a posted
        // disconnectTask cannot interleave with connectServices.
        HandlerThread handlerThread = new HandlerThread("AppServiceManager_BackgroundThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private final ManagerCallback listener;
    private final Context context;
    private Handler handler;
    private ObjectAdapter adapter;
    private Communicator communicator;
    private SessionFactoryPrx sessionFactory;
    /**
     * If a service's destroy() calls back into onServiceDestroyed, the removal happens while
     * disconnectTask is looping over this list. Copy-on-write iteration reads a snapshot, so no
     * ConcurrentModificationException is thrown.
     */
    private final List<AppService> services = new CopyOnWriteArrayList<AppService>();

    private ServiceInfo serviceInfo;

    private String getSessionFactoryString() {
        if (serviceInfo == null) {
            return "";
        }
        // Ice stringified-proxy form "identity:endpoints", with identity WelviTix/SessionFactory
        // and the endpoints taken from getFullCommand.
        return "WelviTix/SessionFactory:" + serviceInfo.getFullCommand();
    }

    /**
     * The ACM timeout is 15 s and heartbeats are off. Each thread pool has one thread. Any
     * invocation that gets no reply fails after 5000 ms. Ice.InitPlugins=0 postpones plugin
     * initialization, so the Bluetooth plugin can receive a Context before initializePlugins runs
     * in initAdapter.
     */
    private void configureIce(Properties props) {
        props.setProperty("Ice.ACM.Close", "4");
        props.setProperty("Ice.ACM.Heartbeat", "0");
        props.setProperty("Ice.ACM.Timeout", "15");
        props.setProperty("Ice.ThreadPool.Server.Size", "1");
        props.setProperty("Ice.ThreadPool.Client.Size", "1");
        props.setProperty("Ice.Trace.Network", "0");
        props.setProperty("Ice.Trace.Protocol", "0");
        props.setProperty("Ice.Trace.Retry", "2");
        props.setProperty("Ice.Trace.ThreadPool", "0");
        props.setProperty("Ice.InitPlugins", "0");
        props.setProperty("Ice.Plugin.Logger", "com.torvatec.connride.connectivity.logger" +
                ".ConnectivityLoggerPluginFactory");
        props.setProperty("Ice.Default.InvocationTimeout", "5000");
    }

    private void logServiceFailure(AppService appService) {
        AnalyticsMessage.trackSessionCreateFailed(appService instanceof MotorbikeDataService,
                appService.getConnectionState().getFailStateDescription());
    }

    private void reportSessionFailure() {
        AnalyticsMessage.trackSessionFactoryInitFailed();
    }

    private boolean initAdapter() {
        if (serviceInfo == null) {
            logger.warning("initAdapter: ServiceInfo is null");
            return false;
        }
        boolean isAdapterInitSuccess = false;
        try {
            Properties props = Util.createProperties();
            configureIce(props);
            // The plugin has to be registered in the properties before Util.initialize, because
            // the communicator loads its plugins then.
            if (serviceInfo.isBluetooth()) {
                props.setProperty("Ice.Plugin.IceBT", "IceBT.PluginFactory");
            }

            // The adapter listens on getCommand. The published endpoints, which go into proxies
            // handed to the peer, carry the address from getCommandWithAddress.
            props.setProperty("WelviTix.Endpoints", serviceInfo.getCommand());
            props.setProperty("WelviTix.PublishedEndpoints", serviceInfo.getCommandWithAddress());
            logger.info("endPoints is " + serviceInfo.getCommand());

            InitializationData initData = new InitializationData();
            initData.properties = props;
            communicator = Util.initialize(initData);
            if (serviceInfo.isBluetooth()) {
                // setContext has to come before initializePlugins, which is deferred by
                // Ice.InitPlugins=0. The cast relies on the plugin being registered under "IceBT"
                // above.
                IceBT.Plugin btPlugin = (IceBT.Plugin) communicator.getPluginManager().getPlugin("IceBT");
                btPlugin.setContext(context);
            }
            communicator.getPluginManager().initializePlugins();
            adapter = communicator.createObjectAdapterWithEndpoints("WelviTix", serviceInfo.getCommand());
            if (adapter != null) {
                isAdapterInitSuccess = true;
            }
        } catch (Ice.Exception e) {
            logger.log(Level.WARNING, "Fail to init adapter", e);
        }
        return isAdapterInitSuccess;
    }

    private boolean initSessionFactory() {
        logger.info("Session FactoryPrx string: " + getSessionFactoryString());
        boolean isAdapterInitSuccess = false;
        try {
            logger.info("Creating session factory");
            // checkedCast contacts the remote object to confirm its type. It returns null if the
            // type does not match, and throws an Ice exception if the peer is unreachable; both
            // cases leave this method returning false.
            sessionFactory = SessionFactory_VehiclePrxHelper.checkedCast(communicator
                    .stringToProxy(getSessionFactoryString()));
            if (sessionFactory != null) {
                logger.info("Session factory created successfully");
                Connection connection = sessionFactory.ice_getConnection();
                // Attaching the adapter to this outgoing connection lets the peer call objects on
                // our adapter over the same connection.
                connection.setAdapter(adapter);
                connection.setCallback(new Ice.ConnectionCallback() {
                    @Override
                    public void heartbeat(Connection c) {
                    }

                    @Override
                    public void closed(Connection c) {
                        // Every closure of this connection, including our own forced close during
                        // teardown, ends in disconnect().
                        onConnectionClosed(c);
                    }
                });
            } else {
                logger.severe("Fail to init session factory, invalid proxy: "
                        + getSessionFactoryString());
            }
            if (sessionFactory != null) {
                isAdapterInitSuccess = true;
            }
        } catch (Ice.Exception e) {
            logger.log(Level.WARNING, "Fail to init session factory: " + e, e);
        }
        return isAdapterInitSuccess;
    }

    private void connectServices(List<AppService> appServices, ServiceInfo info) {
        try {
            // The list is swapped before the status check, so a call made while not DISCONNECTED
            // still replaces the services that a later teardown destroys.
            services.clear();
            services.addAll(appServices);
            logger.info("connectServices, current status = " + IccInfo.getConnectionStatus());
            // A new connection starts only from DISCONNECTED. CONNECTING, CONNECTED and
            // DISCONNECTING return here.
            if (IccInfo.getConnectionStatus() != ConnectionStatus.CONNECTION_STATUS_DISCONNECTED) {
                return;
            }

            setStatus(ConnectionStatus.CONNECTION_STATUS_CONNECTING);
            // Assigned after the CONNECTING status, so that callback receives serviceInfo as the
            // last teardown left it, which is null after one.
            serviceInfo = info;
            AnalyticsMessage.trackBikeWillConnect();
            logger.info("initializing adapter");
            if (!initAdapter()) {
                onConnectionError("Fail to initialize adapter");
                return;
            }
            logger.info("initialized adapter successfully");

            logger.info("initializing session factory");
            if (!initSessionFactory()) {
                AnalyticsMessage.trackBikeConnectFailed();
                reportSessionFailure();
                onConnectionError("Fail to initialize session factory");
                return;
            }
            AnalyticsMessage.trackBikeDidConnect();
            logger.info("initialized session factory successfully");
            listener.onSessionFactory(sessionFactory);

            // Activated only once the proxy connection has the adapter attached, and before
            // initSession, so the peer's calls made during session setup can be dispatched.
            adapter.activate();
            logger.info("activated adapter successfully");
            for (AppService service : appServices) {
                logger.info("creating session " + service + "...");
                if (!service.initSession(adapter, AppServiceManager.this
                        , sessionFactory)) {
                    logger.info("session creation of " + service + " failed");

                    logServiceFailure(service);
                    // A failed MotorbikeDataService or NavigationViewService tears everything
                    // down. Any other service that fails is only tracked, and the status still
                    // becomes CONNECTED.
                    if ((service instanceof MotorbikeDataService) ||
                            (service instanceof NavigationViewService)) {
                        // a failed core service aborts the whole connection
                        onConnectionError("Fail to initialize service: " + service);
                        return;
                    }
                }
            }
            setStatus(ConnectionStatus.CONNECTION_STATUS_CONNECTED);
            logger.info("ICC connected, serviceInfo = " + info);
        } catch (Ice.Exception e) {
            logger.warning("Failed to connect to ICC: " + e);
            // Covers Ice exceptions from adapter activation and from initSession. Teardown runs
            // inline on this handler thread.
            onConnectionError("Fail to connect ICC with exception: " + e);
        }
    }


    public void connect(final ServiceInfo info, final List<AppService> appServices) {
        if (handler == null) {
            return;
        }
        // Returns immediately; info and appServices are captured for the background thread.
        handler.post(() -> connectServices(appServices, info));
    }

    public void disconnect() {
        ConnectionStatus connectionStatus = IccInfo.getConnectionStatus();
        switch (connectionStatus) {
            // Reached for CONNECTED and for any status not listed below.
            default:
                handler.post(disconnectTask);
                break;
            case CONNECTION_STATUS_CONNECTING:
                logger.info("Waiting until ICC connection process is finished");
                // Posting now would run teardown while connectServices is still in progress.
                // Instead the disconnect is handed to IccEngine, keyed on CONNECTING, and
                // scheduleDisconnect posts it later.
                IccEngine.getInstance().runAfterStateChange(
                        ConnectionStatus.CONNECTION_STATUS_CONNECTING,
                        this::scheduleDisconnect);
                break;
            case CONNECTION_STATUS_DISCONNECTING:
                logger.info("Already disconnecting from ICC, cancelling disconnect attempt");
                break;
            case CONNECTION_STATUS_DISCONNECTED:
                logger.info("Already disconnected from ICC, cancelling disconnect attempt");
                break;
        }
    }

    private void scheduleDisconnect() {
        handler.post(disconnectTask);
    }


    private final Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Order matters: services first, then the proxy connection, then the adapter, then
                // the communicator, each of which depends on the one after it.
                setStatus(ConnectionStatus.CONNECTION_STATUS_DISCONNECTING);

                for (AppService service : services) {
                    service.destroy();
                }
                logger.info("services destroyed");

                if (sessionFactory != null) {
                    Connection connection = sessionFactory.ice_getCachedConnection();
                    if (connection != null) {
                        // The forced close fires the closed callback, which calls
                        // onConnectionClosed and then disconnect(). Disconnect sees DISCONNECTING
                        // or DISCONNECTED and ignores the call, so teardown does not repeat.
                        connection.close(true);
                        logger.info("session factory prx closed");
                    }
                }

                if (adapter != null) {
                    adapter.deactivate();
                    adapter.destroy();
                    logger.info("adapter destroyed");
                }

                if (communicator != null) {
                    communicator.shutdown();
                    logger.info("communicator shut down");
                }
            } catch (Ice.Exception e) {
                logger.warning("Failed to disconnect: " + e);
            } finally {
                if (communicator != null) {
                    communicator.destroy();
                    logger.info("communicator destroyed");
                }
                services.clear();
                serviceInfo = null;
                sessionFactory = null;
                communicator = null;
                adapter = null;
                setStatus(ConnectionStatus.CONNECTION_STATUS_DISCONNECTED);
                logger.info("icc disconnected");
            }
        }
    };

    private void onConnectionClosed(Connection closed) {
        logger.info("Connection closed");
        try {
            ((ConnectionI) closed).throwException();
        } catch (ConnectionTimeoutException e) {
            logger.info("Unexpected connection loss, closure cause: " + e);
            AnalyticsMessage.trackBikeStalledOrDisconnected(true);
        } catch (LocalException e) {
            // Ice 3.6 reports the app's own close(true) as a forced close.
            if (e instanceof Ice.ForcedCloseConnectionException) {
                logger.info("Connection closed locally, graceful = false");
            } else {
                logger.info("Closure exception: " + e + ", cause: " + e.getCause());
            }
            AnalyticsMessage.trackBikeStalledOrDisconnected(false);
        } catch (Exception e) {
            AnalyticsMessage.trackConnectionStalledException();
            logger.log(Level.SEVERE, "Unexpected exception was thrown", e);
        }
        // Every closure path ends here. If teardown is already running or finished, disconnect
        // does nothing.
        disconnect();
    }

    private void setStatus(ConnectionStatus status) {
        // Repeated statuses are dropped, so IccInfo and the callback see only actual transitions.
        if (IccInfo.getConnectionStatus() == status) {
            return;
        }
        IccInfo.setConnectionStatus(status);
        if (listener != null) {
            listener.onStatusChanged(serviceInfo, status, sessionFactory);
        }
    }

    private void onConnectionError(String reason) {
        logger.warning("on connection exception: " + reason);
        // Runs teardown synchronously on the caller's thread instead of posting it. When called
        // from connectServices, that is the handler thread.
        disconnectTask.run();
    }

    @Override
    public void onServiceDestroyed(AppService service) {
        logger.info(service.getClass().getSimpleName() + " destroyed");
        services.remove(service);
        // When the last service is gone, the ICC connection is torn down.
        if (services.isEmpty()) {
            logger.info("no service activated, disconnect icc");
            disconnect();
        }
    }

    public void reset() {
    }

    /**
     * Receives status changes from setStatus on whichever thread makes the change, and the session
     * factory proxy once it is created.
     */
    public interface ManagerCallback {
        void onStatusChanged(ServiceInfo serviceInfo, ConnectionStatus status,
                             SessionFactoryPrx sessionFactory);

        void onSessionFactory(SessionFactoryPrx sessionFactory);
    }
}
