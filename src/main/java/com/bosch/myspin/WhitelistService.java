/*
 * Keeps a whitelist cache loaded from a bundled asset or a stored copy, answers region, session
 * and region-list queries from it, and runs at most one background update at a time. activate must
 * come first, since each public method calls checkActive. register stores the request and listener
 * and hands this Runnable to a single-thread executor. run then fetches changes from the cloud
 * service, merges them, downloads icons, stores the result as a pending update and reports an
 * UpdateResult. connect later applies the pending update to storage and cache and deletes icon
 * files no longer referenced.
 */
package com.bosch.myspin;

import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;
import com.bosch.softtec.cloud.thrift.myspin.service.common.TRequestInformation;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TWhitelistRequest;
import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TWhitelistResponse;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;

public class WhitelistService extends LiveServiceBase implements Runnable, RegionService {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(WhitelistService.class.getSimpleName());

    private final WhitelistConfig config;
    private final File iconDir;
    /**
     * Holds the listener of the running update, or null when none runs; register claims it with
     * compareAndSet and run releases it in its finally block.
     */
    private final AtomicReference<PacketListener> currentCallback;

    private ExecutorService executor;
    private WhitelistCache cache;

    /**
     * Written by register before the task is submitted and read by run and downloadIcons on the
     * executor thread.
     */
    private volatile WhitelistEntry updateRequest;
    private volatile UpdateResult result;

    public WhitelistService(WhitelistConfig config) throws ServiceException2 {
        config.validate();
        this.config = config;

        WhitelistStorage.init(config.getStorageName(), config.getDirectory());
        iconDir = new File(config.getDirectory() + File.separator + "icons");
        cache = new WhitelistCache(iconDir);
        currentCallback = new AtomicReference<PacketListener>(null);
        requestInfo = new TRequestInformation();
    }

    /**
     * The asset copy wins when its lastUpdated is newer than the stored copy, which it then
     * replaces. A stored copy with an older structInfo is kept but gets lastUpdated 0 and the
     * asset's structInfo, so the next update request sends 0. An IOException while reading the
     * stored copy deletes it and falls back to the asset; one from opening the asset propagates.
     */
    private TWhitelistResponse loadWhitelist() throws IOException, TException {
        TWhitelistResponse integrated =
            WhitelistStorage.readWhitelist(cloudService.getContext().getAssets().open(config.getAssetName()));

        if (!WhitelistStorage.hasCurrent()) {
            return integrated;
        }

        try {
            TWhitelistResponse current = WhitelistStorage.getCurrent();

            if (integrated.getLastUpdated() > current.getLastUpdated()) {
                WhitelistStorage.deleteCurrent();
                WhitelistStorage.saveCurrent(integrated);

                return integrated;
            }

            if (current.getStructInfo().compareTo(integrated.getStructInfo()) < 0) {
                log.error("Current whitelist version is older than the integrated. "
                    + "migrate it from integrated whitelist.");

                current.setLastUpdated(0);
                current.setStructInfo(integrated.getStructInfo());

                WhitelistStorage.deleteCurrent();
                WhitelistStorage.saveCurrent(current);
            }

            return current;

        } catch (IOException e) {
            WhitelistStorage.deleteCurrent();
            log.error("Current whitelist is broken, deleting it.", e);
            return integrated;
        }
    }

    @Override
    public void activate(CloudService cloudService) {
        super.activate(cloudService);

        try {
            TWhitelistResponse whitelist = loadWhitelist();
            cache.update(whitelist);
        } catch (TException | IOException e) {
            throw new IllegalStateException("Couldn't initialize cache: " + e.getMessage(), e);
        }

        // The executor is created only after the cache loaded, since any load failure throws
        // first.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public RegionInfo getRegionInfo(Region region) {
        checkActive();

        RegionInfo info;
        IOException ioCause;

        // On an IOException the stored whitelist is deleted and reloaded, which then yields the
        // bundled asset, and the lookup is tried once more; a second failure is wrapped with the
        // first error's message.
        try {
            info = cache.getRegionInfo(region, config.getKey());
        } catch (IOException e) {
            ioCause = e;

            // try again, delete whitelist and reload from integrated
            try {
                WhitelistStorage.deleteCurrent();
                TWhitelistResponse whitelist = loadWhitelist();
                cache.update(whitelist);
                info = cache.getRegionInfo(region, config.getKey());
            } catch (TException | IOException cause) {
                throw new IllegalStateException("Couldn't initialize cache: " + ioCause.getMessage(), cause);
            }
        }

        return info;
    }

    @Override
    public List<Region> getRegions() {
        checkActive();
        List<Region> regions = cache.getRegions(config.getKey(), getLanguage2());
        // Sorts the list the cache returned in place before handing it out.
        Collections.sort(regions, new Region.RegionComparator());
        return regions;
    }

    @Override
    public void deactivate() {
        executor.shutdown();

        try {
            // Gives a running update 5 seconds to finish before forcing shutdown; an interrupt
            // also forces it and restores the thread's interrupt flag.
            if (!executor.awaitTermination(5L, TimeUnit.SECONDS)) {
                log.warn("Timeout while trying to deactivate Whitelist Service.");
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

        super.deactivate();
    }

    @Override
    public void run() {
        try {

            if (!cloudService.isNetworkAvailable()) {
                // Thrown here so it reaches the RuntimeException handler below and reports
                // CLIENT_CONNECTION_ERROR.
                throw new RuntimeException("No internet connection.");
            }

            requestInfo.setRegion(updateRequest.getRegion().getIsoCode());

            TWhitelistRequest requestBody = new TWhitelistRequest();
            requestBody.setWhitelistName(updateRequest.getWhitelistName());

            // lastUpdated 0 is sent when the requested name or the customer differs from the
            // cached whitelist; otherwise the cached timestamp is sent.
            if (!updateRequest.getWhitelistName().equals(cache.getWhitelist().getWhitelistName())
                || !customerId.equals(cache.getWhitelist().getCustomer())) {

                log.debug("Requesting whitelist with different name/customer.");
                requestBody.setLastUpdated(0);
            } else {
                requestBody.setLastUpdated(cache.getWhitelist().getLastUpdated());
            }

            requestBody.setRequestInfo(requestInfo);

            ByteBuffer responseBuffer =
                cloudService.sendRequest(serialize(requestBody, "whitelist"));

            TWhitelistResponse responseObject = new TWhitelistResponse();
            CloudClient.deserialize(responseBuffer.array(), responseObject);

            int statusId = responseObject.getResponseInfo().getStatusId();
            // Status 0 carries changes that are merged into the cached whitelist and stored as a
            // pending update, 120 means nothing changed, and any other status is thrown and
            // handled as a connection error.
            if (statusId == 0) {

                TWhitelistResponse whitelist =
                    WhitelistCodec.merge(cache.getWhitelist(), responseObject);

                Set<String> iconNames = WhitelistCodec.getIconNames(whitelist);
                downloadIcons(iconNames);

                WhitelistStorage.saveUpdated(whitelist);
                result = new UpdateResult(UpdateStatus.CHANGES, WhitelistStorage.getLastModified());
            } else if (statusId == 120) {
                result = new UpdateResult(UpdateStatus.NO_CHANGES, WhitelistStorage.getLastModified());
            } else {
                throw new RuntimeException("status " + responseObject.getResponseInfo().getStatusId()
                    + ": " + responseObject.getResponseInfo().getStatusText());
            }
        } catch (MySpinSerializableBase e) {
            // This case also triggers the unsupported-protocol broadcast instead of only logging.
            result = new UpdateResult(UpdateStatus.CLIENT_CONNECTION_ERROR, WhitelistStorage.getLastModified());
            cloudService.sendUnsupportedProtocolBroadcast();
        } catch (ConnectionException | TException | InterruptedException | RuntimeException e) { // NOPMD
            log.error("Whitelist update process failed: " + e.getMessage(), e);
            // A failed update drops any partly written pending update.
            WhitelistStorage.deleteUpdated();

            result = new UpdateResult(UpdateStatus.CLIENT_CONNECTION_ERROR, WhitelistStorage.getLastModified());

            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } catch (IOException e) {
            log.error("Whitelist update process failed: " + e.getMessage(), e);
            WhitelistStorage.deleteUpdated();

            result = new UpdateResult(UpdateStatus.IO_ERROR, WhitelistStorage.getLastModified());
        } finally {
            // getAndSet(null) both frees the slot for the next register call and delivers the
            // result to the listener that started this run.
            currentCallback.getAndSet(null).onPacketReceived(result);
        }
    }

    private void downloadIcons(Set<String> iconNames)
        throws IOException, InterruptedException, TException {

        if (!iconDir.mkdirs() && !iconDir.isDirectory()) {
            throw new IOException("Couldn't create directory " + iconDir);
        }

        // Icons already on disk with a non-zero length count down at once; the rest are requested
        // asynchronously. For three icons with two present, the latch starts at 3 and stands at 1
        // before waiting. An empty set gives a latch of 0, so the wait returns immediately.
        final CountDownLatch latch = new CountDownLatch(iconNames.size());
        final AtomicBoolean allSucceeded = new AtomicBoolean(true);

        for (String iconName : iconNames) {
            File file = new File(iconDir, iconName);

            if (file.isFile() && file.length() > 0) {
                latch.countDown();
            } else {
                WhitelistIcon icon = new WhitelistIcon(updateRequest.getWhitelistName(), iconName, requestInfo);
                cloudService.sendRequestAsync(new CloudRequest(icon.getIconData(), "fileservice"),
                    new IconResponseListener(file, latch, allSucceeded));
            }
        }

        // A wait longer than two minutes or a false success flag fails the whole update, and run
        // reports it as IO_ERROR.
        if (!latch.await(2, TimeUnit.MINUTES) || !allSucceeded.get()) {
            throw new IOException("Some icon downloads failed.");
        }

    }

    private CloudRequest serialize(TBase<?, ?> requestBody, String apiName)
        throws TException {
        byte[] body = CloudClient.serialize(requestBody);
        return new CloudRequest(body, apiName);
    }

    @Override
    public void register(PacketListener listener, WhitelistEntry options) {
        checkActive();

        // Missing options, name or region are answered on the calling thread with WRONG_PARAMETERS
        // and start nothing.
        if ((options == null) || (options.getWhitelistName() == null) || (options.getRegion() == null)) {
            listener.onPacketReceived((new UpdateResult(UpdateStatus.WRONG_PARAMETERS,
                WhitelistStorage.getLastModified())));
            return;
        }

        // compareAndSet lets only one caller start an update; others get ALREADY_RUNNING until the
        // running one finishes.
        if (currentCallback.compareAndSet(null, listener)) {
            this.updateRequest = options;
            executor.execute(this);
        } else {
            listener.onPacketReceived(
                (new UpdateResult(UpdateStatus.ALREADY_RUNNING, WhitelistStorage.getLastModified())));
        }
    }

    @Override
    public void connect() throws IOException, TException {
        checkActive();

        if (!config.isUpdateAllowed()) {
            throw new IllegalStateException("Whitelist update is not allowed.");
        }

        // Applying is refused while an update runs, because run may still be writing the pending
        // whitelist.
        if (currentCallback.get() != null) {
            throw new IllegalStateException("Cannot apply update while request is running.");
        }

        if (!WhitelistStorage.hasUpdated()) {
            return;
        }

        TWhitelistResponse whitelist = WhitelistStorage.getUpdated();

        // A pending update whose structInfo is older than the cached one is deleted and rejected
        // with a TException.
        if (cache.getWhitelist().getStructInfo().compareTo(whitelist.getStructInfo()) > 0) {
            WhitelistStorage.deleteUpdated();
            throw new TException("Not applying whitelist update, because it has older version.");
        }

        WhitelistStorage.applyUpdate();
        cache.update(whitelist);

        log.info("Whitelist update has been applied.");

        Set<String> iconInUse = WhitelistCodec.getIconNames(whitelist);

        // Removes every icon file in the icon directory that the applied whitelist no longer
        // names.
        for (File iconFile : iconDir.listFiles()) {
            if (iconFile.isFile()) {
                String name = iconFile.getName();

                if (!iconInUse.contains(name)) {
                    iconFile.delete();
                }
            }
        }
    }

    @Override
    public Set<RegionSession> getSessions(Region region) {
        checkActive();
        Set<RegionSession> sessions = cache.getSessions(region, config.getKey());

        // A null from the cache becomes a new empty set, so callers never get null.
        if (sessions == null) {
            return new HashSet<RegionSession>();
        } else {
            return sessions;
        }
    }
}
