/*
 * Lists the states a map region's package can be in: absent, fully or partly installed,
 * downloading or just downloaded, installing or uninstalling, a failure state for each of those
 * two, corrupted data, a newer version available, and an undefined catch-all. The constants carry
 * no data and no transition rules.
 */
package com.torvatec.connride.navigation.model;

/**
 * Models different states of a map region.
 *
 */
public enum MapRegionState {
    NOT_INSTALLED,          // The map package is not installed on the device
    INSTALLED,              // The map package is installed on the device
    PARTIALLY_INSTALLED,    // The map package is installed on the device, but the installation is not complete yet
    FETCHING,               // The map package is currently being downloaded
    FETCHED,                // The map package has just been downloaded successfully
    INSTALLING,             // The map package download has finished and is currently being installed
    INSTALLATION_FAILED,    // Installation of map package has failed
    UNINSTALLING,           // Uninstall of map package is in progress
    UNINSTALLATION_FAILED,  // Uninstall of map package has failed
    CORRUPTED,              // A broken data structure scheme is installed or generally broken data
    UPDATABLE,              // There is a newer version of map data available
    UNDEFINED               // Undefined state
}
