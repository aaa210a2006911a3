package com.torvatec.connride.persistence;

import android.os.Environment;

import androidx.core.os.EnvironmentCompat;

import com.torvatec.connride.WelviTixApplication;
import com.torvatec.connride.navigation.NavigationManager;
import com.torvatec.connride.persistence.settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import kotlin.io.FilesKt;

/**
 * Controller to write files to a user selected storage location. The default location is the internal storage.
 * But users might switch the location to external storages.
 */
public class StorageLocationController {

    private static final Logger logger = java.util.logging.Logger.getLogger("StorageLocationController");
    private static StorageLocationController instance;
    private AppSettings.StorageLocation storageLocation;
    private static boolean externalMediaAvailable = false;

    /**
     * Deletes the cache directories on both storages, whatever location is selected. A daemon
     * thread at minimum priority does not block the caller or keep the process alive. Deletion
     * errors are swallowed.
     */
    public static void cleanUpCaches() {
        final Thread thread = new Thread("Here Cleanup") {
            private void deleteDirectory(final File mapsDir) {
                if (mapsDir != null && mapsDir.isDirectory()) {
                    logger.info("Deleting directory " + mapsDir);
                    try {
                        FilesKt.deleteRecursively(mapsDir);
                    } catch (final Exception ignore) {}
                }
            }

            @Override
            public void run() {

                /*
                 * Clean maps caches
                 */
                deleteDirectory(getInstance().getHereMapsCacheDir(AppSettings.StorageLocation.INTERNAL));
                // Returns null when no external volume is mounted; deleteDirectory skips null.
                deleteDirectory(getInstance().getHereMapsCacheDir(AppSettings.StorageLocation.EXTERNAL));
            }
        };

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Checks the mount state of external storage locations and returns the path of the first mounted one.
     *
     * @return The absolute path in case there is at least one mounted external media storage, otherwise null.
     */
    private synchronized static String findMountedExternalPath() {
        // Reset first so the flag is true only when this scan finds a usable volume.
        externalMediaAvailable = false;
        // Entries are null for volumes that are currently unavailable.
        for (final File externalFilesDir : WelviTixApplication.requireInstance().getExternalFilesDirs(null)) {
            if (externalFilesDir != null) {
                try {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // For some reason the storage is not mounted
                        continue;
                    }
                    // Emulated storage is skipped, so only removable or physically separate
                    // storage counts as external. Throws IllegalArgumentException for a path on no
                    // known volume.
                    if (Environment.isExternalStorageEmulated(externalFilesDir)) {
                        continue;
                    }
                } catch (final IllegalArgumentException e) {
                    logger.warning("Volume not found: " + e);
                    continue;
                }

                final String state = EnvironmentCompat.getStorageState(externalFilesDir);
                // Only a mounted volume is accepted.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    externalMediaAvailable = true;
                    return externalFilesDir.getAbsolutePath();
                }
            }
        }
        return null;
    }

    public static synchronized StorageLocationController getInstance() {
        if (instance == null) {
            instance = new StorageLocationController();
        }
        return instance;
    }

    public StorageLocationController() {
        storageLocation = AppSettings.getStorageLocation();
    }

    private File getHereMapsCacheDir(final AppSettings.StorageLocation storageLocation) {
        // EXTERNAL yields null when no mounted volume is found. There is no fallback to internal
        // storage here.
        if (storageLocation == AppSettings.StorageLocation.EXTERNAL) {
            final String absolutePath = findMountedExternalPath();
            if (absolutePath != null && !absolutePath.isEmpty()) {
                return new File(absolutePath, "here_maps_cache");
            }
        } else {
            return new File(WelviTixApplication.requireInstance().getFilesDir(), "here_maps_cache");
        }

        return null;
    }

    /**
     * @return true if at least one shared external storages can be used
     * (the external storage is mounted and it must not be emulated) otherwise false.
     */
    public static synchronized boolean isExternalMediaAvailable() {
        // Rescans the volumes on every call. Both methods lock the class, so a scan cannot
        // interleave with another scan.
        refreshExternalMediaState();
        return externalMediaAvailable;
    }

    private static void refreshExternalMediaState() {
        logger.fine("Refreshing external media state");
        findMountedExternalPath();
    }

    /**
     * Falls back to internal storage when EXTERNAL is selected but no volume is mounted.
     * storageLocation records the location actually used, which can differ from the setting.
     */
    public File resolveTtnDataDir() {
        File ttnDataDir;
        AppSettings.StorageLocation selectedStorageLocation;

        final File internalMediaDir = new File(WelviTixApplication.requireInstance().getFilesDir(), "ttndata");
        ttnDataDir = internalMediaDir;
        selectedStorageLocation = AppSettings.StorageLocation.INTERNAL;

        {
            if (AppSettings.getStorageLocation().equals(AppSettings.StorageLocation.EXTERNAL)) {
                final String externalMediaPath = findMountedExternalPath();
                if (externalMediaPath != null && !externalMediaPath.isEmpty()) {
                    ttnDataDir = new File(externalMediaPath, "ttndata");
                    selectedStorageLocation = AppSettings.StorageLocation.EXTERNAL;
                }
            } else {
                // Keeps the external-media flag current even when external storage is not
                // selected.
                refreshExternalMediaState();
            }
        }

        storageLocation = selectedStorageLocation;

        if (!ttnDataDir.exists()) {
            ttnDataDir.mkdirs();
        }

        return ttnDataDir;
    }

    public File getOfflineMapsDir() {
        return NavigationManager.getInstance().getMapsDir();
    }

    /**
     * @return the storage location currently in use.
     */
    public AppSettings.StorageLocation getStorageLocation() {
        return storageLocation;
    }

    /**
     * Updates the maps storage location in case the user has changed it.
     */
    public void updateMapsStorageLocation() {
        final File ttnDataDir = resolveTtnDataDir();
        try {
            // The maps directory is reset only when the resolved directory differs from the
            // current one. An IOException is logged and not rethrown.
            if (!NavigationManager.getInstance().getMapsDir().equals(ttnDataDir)) {
                logger.info("Setting offline maps storage location to " + ttnDataDir);
                NavigationManager.getInstance().setMapsDir(ttnDataDir);
            }
        } catch (final IOException e) {
            logger.severe("Error trying to set storage location: " + e);
        }
    }
}
