/*
 * Sends cloud requests from one daemon run-loop thread. Callers queue framed requests through
 * sendRequest, which blocks on a ResponseFuture, or through sendRequestAsync. For each request the
 * loop picks the host, directly or through a gateway lookup cached until it expires, runs
 * auto-registration when needed, and sends the frame on an async channel whose reply goes to a
 * ResponseHandler. Errors reach listeners on a five-thread executor. setChannelFactory, setHosts
 * and setCredentials must be called before start. A terminal error ends the loop and fails every
 * request still queued.
 */
package com.bosch.myspin;

import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.softtec.cloud.thrift.common.nightling.autoreg.TAutoRegRequest;
import com.bosch.softtec.cloud.thrift.common.nightling.autoreg.TAutoRegResponse;
import com.bosch.softtec.cloud.thrift.common.nightling.autoreg.TClientPropertyType;
import com.bosch.softtec.cloud.thrift.nightling.gateway.TGatewayRequest;
import com.bosch.softtec.cloud.thrift.nightling.gateway.TGatewayResponse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is operating in a dedicated thread. It takes requests from an outbound queue and
 * asynchronously sends them via channels created by the channel factory.
 */
public class ProtocolStateHandler extends Thread implements Connection {

    private static final Logger logger = LoggerFactory.getLogger("ProtocolStateHandler");

    /**
     * Holds at most 100 requests; add is used, so a full queue fails at once with
     * IllegalStateException, which is turned into MySpinException2.
     */
    private BlockingQueue<OutboundRequest<ByteBuffer>> outboundQueue;
    /**
     * Runs ByteBufferCallbackTask deliveries so that listener callbacks do not run on the run-loop
     * thread.
     */
    private ExecutorService outboundExecutor;

    /**
     * Sorted in place before each gateway lookup and tried in that order; without the gateway only
     * the first entry is used.
     */
    private Host[] hosts;
    private NChannelFactory channelFactory;

    private boolean gatewayEnabled;

    /**
     * Once set, the loop stops after its current request and both send methods reject new requests
     * with it.
     */
    private volatile ConnectionException terminalError;

    /** Volatile! May be changed by {@link #enableCommunication()} and {@link #disableCommunication()}.*/
    private volatile MySpinException2 disabledError;

    private CredentialsManager credentials;

    private String routingKey;
    /**
     * Gateway expiry in epoch seconds; it starts at 0, which counts as expired, so the first
     * request with the gateway enabled triggers a lookup.
     */
    private int gatewayExpiry;

    private SpinMarkerInterfaceB deviceInfo;
    private ConnectionListener propertyStore;

    /**
     * propertyStore must not be null; communicationEnabled false starts with disabledError set, so
     * requests are rejected until enableCommunication.
     */
    public ProtocolStateHandler(ConnectionListener propertyStore, boolean communicationEnabled) {
        this.outboundQueue = new LinkedBlockingQueue<OutboundRequest<ByteBuffer>>(100);
        this.outboundExecutor = Executors.newFixedThreadPool(5, new NamedThreadFactory("Outbound"));

        requireNotNull(propertyStore, "propertyStore");
        if (!communicationEnabled) {
            disabledError = new MySpinException2("Cloud communication is disabled at the moment.");
        }
        this.propertyStore = propertyStore;

        setName("ProtocolStateHandler:RunLoop");
        setDaemon(true);
    }

    /**
     * Example: with gatewayExpiry 1000, 1000999 ms gives 1000 seconds, which is not expired; from
     * 1001000 ms the result is expired.
     */
    private boolean isGatewayExpired() {
        return (System.currentTimeMillis() / 1000) > gatewayExpiry;
    }

    /**
     * Stored client properties are copied by Thrift type, and DEVICE_UID is set last so it
     * overrides a copied entry; deviceInfo must have been set and must be a DeviceIdentity.
     */
    private Frame createAutoRegRequest() throws TException {
        Frame f = new Frame();

        TAutoRegRequest autoregRequest = new TAutoRegRequest();
        Map<TClientPropertyType, String> map = new HashMap<TClientPropertyType, String>();
        if (credentials.getClientProperties() != null) {
            for (Map.Entry<CloudClientProperty, String> entry : credentials.getClientProperties().entrySet()) {
                map.put(entry.getKey().getType(), entry.getValue());
            }
        }
        map.put(TClientPropertyType.DEVICE_UID, ((DeviceIdentity) deviceInfo).getCloudId());
        autoregRequest.setProperties(map);

        f.setPayload(CloudClient.serialize(autoregRequest));
        f.setCode(FrameCode.SERVICE_REQUEST);
        f.setVersion(ProtocolVersion.AUTOREG_001);

        return f;
    }

    private Frame createGatewayRequest() throws TException {
        Frame f = new Frame();

        TGatewayRequest gatewayRequest = new TGatewayRequest();
        gatewayRequest.setRoutingKey(routingKey);

        f.setPayload(CloudClient.serialize(gatewayRequest));
        f.setCode(FrameCode.SERVICE_REQUEST);
        f.setVersion(ProtocolVersion.LS_GATEWAY_001);

        return f;
    }

    public void setGatewayEnabled(boolean isEnabled) {
        this.gatewayEnabled = isEnabled;
    }

    /**
     * Returns the current credentials' username, the value handleTerminalError compares with a
     * ServiceException's username.
     */
    @Override
    public String getRestUrl() {
        return credentials.getCredentials().getUsername();
    }

    /**
     * Interrupting the loop makes take throw, which turns into the terminal error and fails the
     * queued requests. The executor then gets one second before shutdownNow, and tasks it rejects
     * are reported directly by submitTask.
     */
    @Override
    public void shutdown() {
        ((NChannelFactoryImpl) channelFactory).shutdown();

        interrupt();

        outboundExecutor.shutdown();
        try {
            if (!outboundExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                logger.warn("Timeout while awaiting to terminate thread pool.");
                outboundExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void enableCommunication() {
        // Affects only new send calls; requests already queued are processed either way.
        disabledError = null;
    }

    @Override
    public void disableCommunication() {
        disabledError = new MySpinException2("Cloud communication is disabled at the moment.");
    }

    @Override
    public void run() {
        try {
            // Checked only between requests, so a terminal error set while take is waiting takes
            // effect after the next request.
            while (terminalError == null) {
                OutboundRequest<ByteBuffer> payloadItem = outboundQueue.take();

                // Each step runs only while the request has no error; a failed lookup or
                // registration sends it straight to its listener.
                resolveGateway(payloadItem);

                if (payloadItem.getError() == null && credentials.isAutoRegRequired()) {
                    performAutoRegistration(payloadItem);
                }

                // Credentials are set again for each request because a gateway lookup or
                // auto-registration leaves other credentials on the factory.
                if (payloadItem.getError() == null) {
                    // apply the current credentials to the channel factory
                    ((NChannelFactoryImpl) channelFactory).setCredentials(credentials.getCredentials());
                    try {
                        // send payload on connection
                        ((NChannelFactoryImpl) channelFactory).createAsyncChannel().sendAsync(payloadItem.getFrame(),
                            new ResponseHandler(payloadItem, this));
                    } catch (MySpinException2 e) {
                        // A channel that cannot be created fails only this request; the loop keeps
                        // running.
                        payloadItem.setError(e);
                        submitTask(new ByteBufferCallbackTask(payloadItem));
                        logger.warn("Payload could not be sent because the NAsyncChannel could not be created: {}",
                                e.getLocalizedMessage());
                    }
                } else {
                    submitTask(new ByteBufferCallbackTask(payloadItem));
                }
            }

            // Reached only when the loop ends because terminalError was set; an interrupt here
            // also goes to the catch.
            Thread.sleep(500);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // An interrupt, such as the one from shutdown, becomes the terminal error, so later
            // sends are rejected and drained requests get it.
            terminalError = new MySpinException2(e);
        }

        // local copy of the terminal error
        ConnectionException error = terminalError;
        // remove all queued requests from the outbound queue
        ArrayList<OutboundRequest<ByteBuffer>> remainingRequests =
                new ArrayList<OutboundRequest<ByteBuffer>>();
        // Removes every request still queued in one step; each one fails with the error captured
        // above.
        outboundQueue.drainTo(remainingRequests);

        // notify all queued request with the terminal error asynchronously
        for (OutboundRequest<ByteBuffer> payloadItem : remainingRequests) {
            payloadItem.setError(error);
            submitTask(new ByteBufferCallbackTask(payloadItem));
        }

    }

    /**
     * Throws IllegalStateException, without starting the thread, unless a channel factory, hosts
     * and credentials are set.
     */
    @Override
    public void start() {
        if (channelFactory == null) {
            throw new IllegalStateException("NChannelFactory must be provided, first!");
        }

        if (hosts == null) {
            throw new IllegalStateException("Host(s) must be provided, first!");
        }

        if (credentials == null) {
            throw new IllegalStateException("Credentials must be provided, first!");
        }

        super.start();
    }

    /**
     * When the result has expired, asks each host in sorted order for a provider, using the fixed
     * gateway credentials. A ConnectionException, including a SERVICE_UNAVAILABLE reply, adds one
     * to that host's failure count and moves on to the next host; a Thrift error stops the search.
     * On success the factory uses the provider's address and port with the asking host's settings.
     */
    private void resolveGateway(OutboundRequest<ByteBuffer> payloadItem) {
        if (gatewayEnabled) {
            ConnectionException connectException = null;

            if (isGatewayExpired()) {

                Credentials credentials = new Credentials("gateway", "gateway");
                ((NChannelFactoryImpl) channelFactory).setCredentials(credentials);

                Arrays.sort(hosts, new Host.HostComparator());

                outer:
                for (Host host : hosts) {
                    ((NChannelFactoryImpl) channelFactory).setHost(host);
                    NChannel channel = null;
                    try {
                        channel = ((NChannelFactoryImpl) channelFactory).createChannel(false);

                        Frame f = channel.send(createGatewayRequest());

                        if (f.getCode().equals(FrameCode.SERVICE_UNAVAILABLE)) {
                            throw new MySpinException2("Service Unavailable");
                        }

                        TGatewayResponse gatewayResponse = new TGatewayResponse();
                        CloudClient.deserialize(f.getPayload(), gatewayResponse);

                        String address = gatewayResponse.getProvider().getAddress();
                        int port = gatewayResponse.getProvider().getPort();
                        int lifetime = gatewayResponse.getProvider().getLifetime();

                        // Example: a lifetime of 3600 returned at 1000 s gives an expiry of 4600,
                        // and requests until then skip the lookup.
                        gatewayExpiry = (int)((System.currentTimeMillis() / 1000) + lifetime);

                        // continue with the host provided by the gateway
                        ((NChannelFactoryImpl) channelFactory).setHost(new Host(address, port, host.getSettings()));

                        break outer;

                    } catch (ConnectionException e) {
                        connectException = e;
                        host.setFailureCount(host.getFailureCount() + 1);
                    } catch (TException e) {
                        connectException = new MySpinException2(e);
                        logger.warn("Thrift problem: {}", e.getLocalizedMessage());
                        break outer;
                    } finally {
                        if (channel != null) {
                            channel.close();
                        }
                    }
                }
            }

            // Still expired here means no lookup succeeded; the request gets the last attempt's
            // error.
            if (isGatewayExpired()) {
                payloadItem.setError(connectException);
            }
        } else {
            ((NChannelFactoryImpl) channelFactory).setHost(hosts[0]);
        }
    }

    public void setRoutingKey(String routingKey) {
        this.routingKey = routingKey;
    }

    public void setHosts(Host[] hosts) {
        this.hosts = hosts;
    }

    /**
     * Builds a new CredentialsManager on every call, so the previous manager's state is no longer
     * used.
     */
    public void setCredentials(Credentials credentials,
                               boolean autoregEnabled,
                               Map<CloudClientProperty, String> successfulAutoregCredentials) {
        this.credentials = new CredentialsManager(credentials.getUsername(), credentials.getPassword(),
                autoregEnabled, successfulAutoregCredentials, propertyStore);
    }

    public void setChannelFactory(NChannelFactory channelFactory) {
        this.channelFactory = channelFactory;
    }

    /**
     * Blocks until the queued request has a result; a ConnectionException result is thrown, and a
     * ServiceException first goes through handleTerminalError.
     */
    @Override
    public ByteBuffer sendRequest(Request2 requestPayload)
            throws ConnectionException {

        // VALIDATE Preconditions
        requireNotNull(requestPayload, "request");
        requireNotNull(requestPayload.getPayload(), "request.payload");

        // SETUP
        if (disabledError != null) {
            // Disabled communication is checked first, so it is the error reported when both
            // errors are set.
            throw disabledError;
        }
        if (terminalError != null) {
            throw terminalError;
        }

        // ENSURE correct Protocol Version of
        // Thrift-Payload for the wire.

        Frame f = new Frame();
        f.setPayload(requestPayload.getPayload());
        f.setCode(FrameCode.SERVICE_REQUEST);
        f.setVersion(ProtocolVersion.THRIFT_009);

        // PUT payload into outbound queue as a
        // future, then wait for result (blocking)
        ResponseFuture callback = new ResponseFuture();
        OutboundRequest<ByteBuffer> queueItem = new OutboundRequest<ByteBuffer>(f, callback);
        try {
            outboundQueue.add(queueItem);
        } catch (IllegalStateException e) {
            throw new MySpinException2(e);
        }
        Object result = ((ResponseFuture) queueItem.getListener()).waitForResult();
        if (result instanceof ConnectionException) {
            if (result instanceof ServiceException) {
                handleTerminalError((ServiceException) result);
            }
            throw (ConnectionException) result;
        }
        return (ByteBuffer) result;
    }

    /**
     * Never blocks: disabled, terminal and full-queue errors reach responseListener on the calling
     * thread. ServiceException results are not passed to handleTerminalError here.
     */
    @Override
    public void sendRequestAsync(Request2 requestPayload,
                                 ResponseCallback<ByteBuffer> responseListener) {

        // VALIDATE Preconditions

        requireNotNull(requestPayload, "request");
        requireNotNull(requestPayload.getPayload(), "request.payload");
        requireNotNull(responseListener, "responseListener");

        // SETUP
        if (disabledError != null) {
            responseListener.onError(disabledError);
            return;
        }
        if (terminalError != null) {
            responseListener.onError(terminalError);
            return;
        }

        Frame f = new Frame();
        f.setPayload(requestPayload.getPayload());
        f.setCode(FrameCode.SERVICE_REQUEST);
        f.setVersion(ProtocolVersion.THRIFT_009);

        // PUT payload into outbound queue

        OutboundRequest<ByteBuffer> queueItem = new OutboundRequest<ByteBuffer>(f, responseListener);
        try {
            outboundQueue.add(queueItem);
        } catch (IllegalStateException e) {
            responseListener.onError(new MySpinException2(e));
        }
    }

    @Override
    public void clearCredentials() {
        credentials.clearCredentials();
    }

    /**
     * Without auto-registration every service error is terminal. With it, errors for another
     * username are ignored, as with current u1 and error user u2. For the current user, existing
     * auto-registered credentials are cleared; otherwise the error becomes terminal. Synchronized
     * because both callers and the loop invoke it.
     */
    protected synchronized void handleTerminalError(ServiceException terminalError) {
        if (!credentials.isAutoRegEnabled()) {
            this.terminalError = terminalError;
        } else {
            String connectedHost = credentials.getCredentials().getUsername();
            String errorHost = terminalError.getUsername();
            if (errorHost.equals(connectedHost)) {
                if (credentials.hasAutoRegCredentials()) {
                    credentials.clearCredentials();
                } else {
                    this.terminalError = terminalError;
                }
            }
        }
    }

    /**
     * Sends an auto-registration frame with the current credentials and stores the returned user
     * and password. A ServiceException fails the request and goes through handleTerminalError; any
     * other exception fails it wrapped, and the channel is closed either way.
     */
    private void performAutoRegistration(OutboundRequest<ByteBuffer> payloadItem) {
        Credentials credentials = this.credentials.getCredentials();
        ((NChannelFactoryImpl) channelFactory).setCredentials(credentials);
        NChannel channel = null;
        try {
            channel = ((NChannelFactoryImpl) channelFactory).createChannel(true);

            Frame f = channel.send(createAutoRegRequest());

            TAutoRegResponse autoregResponse = new TAutoRegResponse();
            CloudClient.deserialize(f.getPayload(), autoregResponse);

            String user = autoregResponse.getCredentials().getUser();
            String password = autoregResponse.getCredentials().getPassword();

            this.credentials.setCredentials(new Credentials(user, password));

        } catch (ServiceException e) {
            payloadItem.setError(e);
            this.handleTerminalError(e);
        } catch (Exception e) {
            logger.warn("Exception while performing AutoRegistration: {} ", e.getLocalizedMessage());
            payloadItem.setError(new MySpinException2(e));
        } finally {
            if (channel != null) {
                channel.close();
            }
        }
    }

    /**
     * A task the executor rejects, for example after shutdown, is reported to its listener on the
     * calling thread instead.
     */
    protected void submitTask(ByteBufferCallbackTask task) {
        try {
            outboundExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            task.getRequest().getListener().onError(new MySpinException2(e));
        }
    }

    protected void setTerminalError(ConnectionException terminalError) {
        this.terminalError = terminalError;
    }

    private void requireNotNull(Object value, String name) {
        if (value == null) {
            logger.warn("{} is null!", name);
            throw new IllegalArgumentException(name + " must not be null.");
        }
    }

    public void setDeviceInfo(SpinMarkerInterfaceB deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

}
