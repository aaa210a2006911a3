/*
 * Runs a news update against the cloud service and keeps the local news database in step.
 * startUpdate claims the running flag, removes expired news, schedules a timeout, asks for missing
 * resource files and sends one news request. Every outstanding request is tracked in
 * messageStates: the service itself stands for the news request, and one FileRequestHandler stands
 * for each file. When a non-RUNNING state arrives and nothing is still RUNNING, or when the
 * timeout fires, finishRequest reports one UpdateResult to the callback and resets. activate must
 * run before any update, because it creates the database and the scheduler.
 */
package com.bosch.myspin;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.softtec.cloud.client.sdk.myspin.news.internal.FileRequestHandler;
import com.bosch.softtec.cloud.client.sdk.myspin.news.internal.NewsDatabase;
import com.bosch.softtec.cloud.client.sdk.myspin.news.internal.NewsResource;
import com.bosch.softtec.cloud.client.sdk.myspin.news.internal.RequestState;
import com.bosch.softtec.cloud.thrift.myspin.file.service.TFileRequest;
import com.bosch.softtec.cloud.thrift.myspin.news.service.TNewsMessage;
import com.bosch.softtec.cloud.thrift.myspin.news.service.TNewsRequest;
import com.bosch.softtec.cloud.thrift.myspin.news.service.TNewsResponse;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsService2 extends LiveServiceBase implements ResponseListener, ContextProvider, NewsService {

    /**
     * Seconds until an unanswered update is finished by timeoutRunnable.
     */
    private static final int AG_TIMEOUT_TIME_S = 30;

    static final Logger logger = LoggerFactory.getLogger("NewsService");

    // Set while an update is running
    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Set by startUpdate and cleared in finishRequest after the single onResult call.
     */
    private NewsCallback callback;
    private NewsDatabase database;
    /**
     * Maps each outstanding request listener to its state; cleared at the start of every update
     * and scanned by updateState and finishRequest.
     */
    private Map<ResponseListener<ByteBuffer>, RequestState> messageStates = new ConcurrentHashMap<ResponseListener<ByteBuffer>, RequestState>();
    private ScheduledExecutorService scheduler;
    /**
     * Scheduled in startUpdate and cancelled in finishRequest, so a finished update is not
     * reported twice by the timer.
     */
    private ScheduledFuture timeoutFuture;
    /**
     * Keeps the first non-null result of an update (see setResult) and is reset to null once the
     * callback has run.
     */
    private UpdateResult result;
    private NewsConfiguration config;

    /**
     * Validates the configuration before storing it and puts the region's ISO code into the
     * inherited requestInfo that is sent with every request.
     */
    public NewsService2(NewsConfiguration config) throws ServiceException2 {
        super();
        config.validate();
        this.config = config;
        requestInfo.setRegion(config.getRegion().getIsoCode());
    }

    /**
     * Reports only while running is set, so whichever comes first, the timeout or the last
     * finished request, reports, and a later call does nothing.
     */
    private synchronized void finishRequest() {
        if (this.running.get()) {
            if (this.timeoutFuture != null) {
                this.timeoutFuture.cancel(false);
            }
            // A null result means no step recorded changes or an error: if any request ended OK
            // the result becomes NO_CHANGES, and otherwise CLIENT_CONNECTION_ERROR. The call at
            // the end of the loop cannot overwrite NO_CHANGES, because setResult ignores a second
            // non-null value.
            if (this.result == null) {
                // If any request finished OK, there were no changes; otherwise the connection failed.
                for (Map.Entry<ResponseListener<ByteBuffer>, RequestState> entry : this.messageStates.entrySet()) {
                    if (!entry.getValue().equals(RequestState.OK)) {
                        continue;
                    }
                    setResult(UpdateResult.NO_CHANGES);
                    break;
                }
                setResult(UpdateResult.CLIENT_CONNECTION_ERROR);
            }
            // An exception from the callback is caught, so the reset below still runs; otherwise
            // running would stay set and every later startUpdate would get ALREADY_RUNNING.
            try {
                this.callback.onResult(this.result);
            } catch (Exception e) {
                logger.warn("Exception in NewsCallback");
                logger.warn(e.getMessage(), e);
            }
            // Clears the callback and result before running is released, so the next update starts
            // from an empty state.
            this.callback = null;
            setResult(null);
            this.running.set(false);
        }
    }

    @Override
    public List<NewsMessage> getNewsMessages() {
        checkActive();
        List<NewsMessage> messages = new ArrayList<NewsMessage>();
        try {
            messages = this.database.getCompleteNewsMessages();
        } catch (SQLException exception) {
            logger.warn("Could not query complete news messages: {}", exception.getLocalizedMessage());
        }
        return messages;
    }

    void requestFile(String fileURI) {
        synchronized (NewsService2.this) {
            String fileId = fileURI;
            try {
                // Builds one file request per URI and registers its handler as RUNNING before
                // sending, so the update stays open until that file's handler reports OK or an
                // error.
                TFileRequest request = new TFileRequest();
                request.setUri(fileId);
                request.setRequestInfo(requestInfo);
                FileRequestHandler fileHandler = new FileRequestHandler(fileId, database, NewsService2.this);
                updateState(fileHandler, RequestState.RUNNING);
                CloudRequest message = new CloudRequest(com.bosch.myspin.launcherlib.internal.CloudClient.serialize(request), "fileservice");
                cloudService.sendAsync(message, fileHandler);
            } catch (TException exception) {
                logger.warn("Could not serialize TFileRequest: {}", exception.getLocalizedMessage());
            }
        }
    }

    @Override
    public String getAppId() {
        return config.getAppId();
    }

    /**
     * First value wins: a non-null result is stored only while none is set, and null is always
     * accepted as a reset. Example: CHANGES and then NO_CHANGES leaves CHANGES.
     */
    public void setResult(UpdateResult result) {
        if (this.result == null || result == null) {
            this.result = result;
        }
    }

    /**
     * Any state other than RUNNING triggers a scan; if no entry is still RUNNING, the update is
     * finished. Example: the news request is OK and one file is RUNNING, so the method returns;
     * when that file reports OK, finishRequest runs.
     */
    public void updateState(ResponseListener<ByteBuffer> handler, RequestState state) {
        messageStates.put(handler, state);

        if (!RequestState.RUNNING.equals(state)) {
            // if state is ERROR or OK while it was RUNNING before, maybe all
            // messages are finished now. Check this.
            for (Map.Entry<ResponseListener<ByteBuffer>, RequestState> entry : messageStates.entrySet()) {
                if (entry.getValue().equals(RequestState.RUNNING)) {
                    return;
                }
            }
            finishRequest();
        }
    }

    @Override
    public synchronized Context getContext() {
        return cloudService.getContext();
    }

    @Override
    public synchronized void activate(CloudService connectionService) {
        super.activate(connectionService);

        // Database and scheduler are created here, so startUpdate and getNewsMessages depend on
        // activate having run.
        this.region = this.config.getRegion();
        this.database = new NewsDatabase(this);
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public synchronized void deactivate() {
        this.scheduler.shutdown();
        this.database.close();
        super.deactivate();
    }

    @Override
    public void handleResponse(Object data) {
        synchronized (this) {
            ByteBuffer rawData = (ByteBuffer) data;
            TNewsResponse response = new TNewsResponse();
            try {
                com.bosch.myspin.launcherlib.internal.CloudClient.deserialize(rawData.array(), response);
            } catch (TException exception) {
                logger.warn("Could not deserialize TNewsResponse: {}", exception.getLocalizedMessage());
                updateState(this, RequestState.CLIENT_ERROR);
                return;
            }
            if (response.getResponseInfo().getStatusId() == 0) {
                // Remember the server's last update time for the next request.
                CloudService configurationService = this.cloudService;
                if (configurationService != null) {
                    // Saves the server's lastUpdated value under "lutime", which the next
                    // startUpdate sends as the request's lastUpdated.
                    configurationService.getContext()
                            .getSharedPreferences("com.bosch.softtec.cloud.client.sdk.myspin.news.NewsService", Context.MODE_PRIVATE)
                            .edit()
                            .putLong("lutime", response.getLastUpdated())
                            .apply();
                }

                if (response.isSetAvailableNewsMessages()) {
                    try {
                        // Deletes local news the server no longer lists; any removal marks the
                        // update CHANGES. Database or IO errors are logged only and storing new
                        // messages still goes ahead.
                        Set<Long> missingIds = this.database.removeUnavailableNews(response.getAvailableNewsMessages());
                        if (missingIds.size() > 0) {
                            setResult(UpdateResult.CHANGES);
                        }
                        logger.debug("{} news messages are not available anymore and were removed.", missingIds.size());
                    } catch (SQLException exception) {
                        logger.warn("Could not remove unavailable news: {}", exception.getLocalizedMessage());
                    } catch (IOException exception) {
                        logger.warn("Could not remove unavailable news: {}", exception.getLocalizedMessage());
                    }
                }

                // Wraps each new Thrift message; when none are set, an empty set is stored.
                Set<com.bosch.softtec.cloud.client.sdk.myspin.news.internal.InternalNewsMessage> internalNewsMessages = new HashSet<com.bosch.softtec.cloud.client.sdk.myspin.news.internal.InternalNewsMessage>();
                if (response.isSetNewNewsMessages()) {
                    for (TNewsMessage message : response.getNewNewsMessages()) {
                        com.bosch.softtec.cloud.client.sdk.myspin.news.internal.InternalNewsMessage msg = new com.bosch.softtec.cloud.client.sdk.myspin.news.internal.InternalNewsMessage(message);
                        internalNewsMessages.add(msg);
                    }
                }
                database.storeNewsMessages(internalNewsMessages, new NewsStoreCallback(this, internalNewsMessages));
            } else {
                updateState(this, RequestState.CLIENT_ERROR);
            }
        }
    }

    @Override
    public synchronized void onError(ErrorResponse errorResponse) {
        // A transport error marks the news request CLIENT_ERROR and may finish the update; an
        // unsupported protocol also sends a broadcast through the cloud service.
        updateState(this, RequestState.CLIENT_ERROR);
        if (errorResponse instanceof UnsupportedProtocolError) {
            cloudService.sendUnsupportedProtocolBroadcast();
        }
    }

    @Override
    public void startUpdate(NewsCallback callback, HeaderHolder headers) {
        synchronized(this) {
            checkActive();
            if (!this.running.compareAndSet(false, true)) {
                callback.onResult(UpdateResult.ALREADY_RUNNING);
                return;
            }

            this.messageStates.clear();
            this.callback = callback;

            // Expired news removal reports CHANGES when something was deleted; if removal fails,
            // all news is cleared asynchronously.
            this.database.removeExpiredNews(new DatabaseCallback() {

                @Override
                public void onSuccess(Object object) {
                    Boolean hasChanged = (Boolean) object;
                    if (hasChanged) {
                        setResult(UpdateResult.CHANGES);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    logger.warn("Could not remove expired news from database {}", exception.getLocalizedMessage());
                    database.clearNewsAsync(null);
                }

            });
            // Without network the update is reported at once as CLIENT_CONNECTION_ERROR, before
            // any timer is scheduled or request sent.
            if (!cloudService.isNetworkAvailable()) {
                setResult(UpdateResult.CLIENT_CONNECTION_ERROR);
                finishRequest();
                return;
            }

            // Finish the update if the server does not answer in time.
            this.timeoutFuture = this.scheduler.schedule(this.timeoutRunnable, AG_TIMEOUT_TIME_S, TimeUnit.SECONDS);

            // Each resource the database reports as missing gets its own file request through
            // requestFile.
            this.database.getMissingResources(new DatabaseCallback() {

                @Override
                public void onSuccess(Object object) {
                    List<NewsResource> resources = (List<NewsResource>) object;
                    for (Iterator i = resources.iterator(); i.hasNext(); ) {
                        requestFile(((NewsResource) i.next()).getUri());
                    }
                }

                @Override
                public void onError(Exception exception) {
                    logger.warn("Could not get missing resources from database {}", exception.getLocalizedMessage());
                }

            });
            // The service already holds its own monitor here; the lock is reentrant, so this block
            // adds no waiting.
            synchronized(this) {
                String region = null;
                try {
                    if (this.region != null) {
                        region = this.region.getIsoCode();
                    }

                    TNewsRequest request = new TNewsRequest();
                    request.setRequestInfo(requestInfo);

                    // Region and launcher id are put straight into the map returned by
                    // headers.getHeaders() and sent as the request criteria.
                    Map<String, String> criteria = headers.getHeaders();
                    if (region != null) {
                        criteria.put("cloud_region", region);
                    }
                    criteria.put("cloud_launcher_app_id", launcherId);
                    request.setCriteria(criteria);

                    SharedPreferences newsSettings = this.cloudService.getContext()
                            .getSharedPreferences("com.bosch.softtec.cloud.client.sdk.myspin.news.NewsService", Context.MODE_PRIVATE);
                    // Defaults to the current region, so a first run counts as unchanged and sends
                    // the stored lutime, or 0 when none is stored.
                    String previousRegion = newsSettings.getString("newsregion", region);

                    SharedPreferences.Editor newsSettingsEditor = newsSettings.edit();
                    // A region change forces a full fetch. Example: stored "DE", now "FR", so
                    // lastUpdated is 0, local news is cleared (CHANGES when anything was removed)
                    // and lutime is reset to 0.
                    if ((previousRegion != null) && (!previousRegion.equals(region))) {
                        request.setLastUpdated(0);
                        if (this.database.clearNews()) {
                            setResult(UpdateResult.CHANGES);
                        }
                        newsSettingsEditor.putLong("lutime", 0);
                    } else {
                        request.setLastUpdated(newsSettings.getLong("lutime", 0));
                    }
                    newsSettingsEditor.putString("newsregion", region);
                    newsSettingsEditor.apply();

                    // The news request is marked RUNNING before it is sent, so the update is not
                    // counted as finished until its response or error arrives.
                    updateState(this, RequestState.RUNNING);
                    byte[] data = com.bosch.myspin.launcherlib.internal.CloudClient.serialize(request);
                    this.cloudService.sendAsync(new CloudRequest(data, "news"), this);
                } catch (TException exception) {
                    logger.warn("Could not serialize TNewsRequest: {}", exception.getLocalizedMessage());
                } catch (SQLException exception) {
                    logger.warn("Could not clear news: {}", exception.getLocalizedMessage());
                    updateState(this, RequestState.CLIENT_ERROR);
                } catch (IOException exception) {
                    logger.warn("Could not clear news: {}", exception.getLocalizedMessage());
                    updateState(this, RequestState.CLIENT_ERROR);
                } catch (NullPointerException e) {
                    logger.warn("Threw NPE in news: {}", e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Fires AG_TIMEOUT_TIME_S after startUpdate and finishes the update if it is still running;
     * finishRequest checks running again under the lock.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (NewsService2.this.running.get()) {
                NewsService2.this.finishRequest();
            }
        }
    };
}
