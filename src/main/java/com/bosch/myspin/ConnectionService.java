/*
 * Wraps a protocol connection in a start/stop lifecycle. configure stores a validated copy of the
 * settings, connect builds and starts a ProtocolStateHandler from them, and each Connection method
 * afterwards delegates to that handler. The volatile running flag gates the delegation, so calls
 * made before connect or after disconnect throw IllegalStateException. connect and disconnect
 * synchronize on the instance, so only one handler is created per running period. configure must
 * come before connect, because connect reads the stored settings without a null check.
 */
package com.bosch.myspin;

import java.nio.ByteBuffer;

/**
 * Base connection service that creates a {@link ProtocolStateHandler} when
 * connecting and forwards calls to it while running.
 */
public abstract class ConnectionService implements Connection, SpinMarkerInterfaceB
{

    static {
        org.slf4j.d_2.i("NConnectionService");
    }

    /**
     * Settings copied in configure and read only by connect, so a later configure call affects the
     * next connect, not a handler that is already running.
     */
    private AbstractConnectionSettings config;

    private ConnectionListener listener;

    /**
     * Handler started by connect; null until connect and again after disconnect.
     */
    private Connection connection;

    /**
     * Volatile so that checkRunning, which runs without the lock, sees the updates made by connect
     * and disconnect in other threads.
     */
    private volatile boolean running;

    private void checkRunning() {
        if (!running) {
            throw new IllegalStateException("NConnectionService cannot be used in stopped state.");
        }
    }

    /**
     * Rejects null, lets validate() throw for invalid settings, and keeps the result of copy()
     * instead of the caller's object.
     */
    public void configure(AbstractConnectionSettings connectionConfig) throws ConfigException {
        if (connectionConfig == null) {
            throw new ConfigException("Config is null. Configuration has to be provided.");
        }

        connectionConfig.validate();

        this.config = connectionConfig.copy();
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        checkRunning();
        return this.connection.getName();
    }

    @Override
    public void shutdown() {
        disconnect();
    }

    @Override
    public void enableCommunication() {
        checkRunning();
        connection.enableCommunication();
    }

    @Override
    public void disableCommunication() {
        checkRunning();
        connection.disableCommunication();
    }

    /**
     * Does nothing while already running, so repeated calls never create a second handler.
     */
    public synchronized void connect() {
        if (!running) {
            final Credentials cred = new Credentials(config.getUsername(), config.getPassword());
            final ProtocolStateHandler nConn = new ProtocolStateHandler(listener,
                    config.isCommunicationEnabled());

            nConn.setCredentials(cred, config.isGenericUser(), config.getAttributes());

            // hosts are given as "host:port"
            final ServerEndpoint[] hosts;
            if (config instanceof MultiServerConfig) {
                MultiServerConfig multiServerConfig = (MultiServerConfig) config;
                hosts = new ServerEndpoint[multiServerConfig.getHosts().length];
                int i = 0;
                for (String host : multiServerConfig.getHosts()) {
                    String ip = host.substring(0, host.lastIndexOf(":"));
                    int port = Integer.parseInt(host.substring(host.lastIndexOf(":") + 1));
                    hosts[i++] = new ServerEndpoint(ip, port, multiServerConfig.getEndpointConfig());
                }
            } else {
                // Settings that are not a MultiServerConfig must be a ProviderDescriptor, or this
                // cast throws ClassCastException; this branch yields exactly one endpoint.
                ProviderDescriptor providerConfig = (ProviderDescriptor) config;
                String ip = providerConfig.getProvider().substring(0,
                        providerConfig.getProvider().lastIndexOf(":"));
                int port = Integer.parseInt(providerConfig.getProvider().substring(
                        providerConfig.getProvider().lastIndexOf(":") + 1));
                hosts = new ServerEndpoint[]{
                        new ServerEndpoint(ip, port, providerConfig.getEndpointConfig())};
            }

            nConn.setHosts(hosts);
            // Gateway mode and its configuration are used only with multi-server settings.
            nConn.setGatewayEnabled(config instanceof MultiServerConfig);
            if (config instanceof MultiServerConfig) {
                nConn.setGatewayConfig(((MultiServerConfig) config).getGatewayConfig());
            }
            nConn.setConnectionPolicy(new ConnectionPolicy(10, 5));
            nConn.setCallback(this);

            nConn.start();

            // The handler is assigned before the volatile write to running, so a thread that sees
            // running as true also sees this handler.
            connection = nConn;
            running = true;
        }
    }

    public void disconnect() {
        synchronized (this) {
            // Shuts the handler down only while running, so calling disconnect or shutdown twice
            // does no harm.
            if (running) {
                connection.shutdown();
            }
            connection = null;
            running = false;
        }
    }

    protected ConnectionListener getListener() {
        return listener;
    }

    protected void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public ByteBuffer sendRequest(Request2 request) throws ConnectionException {
        checkRunning();
        return connection.sendRequest(request);
    }

    /** {@inheritDoc} */
    @Override
    public void sendRequestAsync(Request2 request,
            ResponseCallback<ByteBuffer> responseBodyCallback) {
        checkRunning();
        connection.sendRequestAsync(request, responseBodyCallback);
    }

    @Override
    public void flush() {
        checkRunning();
        connection.flush();
    }
}
