package com.bosch.myspin.serverimpl.service;

import com.bosch.myspin.ClientAppInfo;
import com.bosch.myspin.ClientId;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

/**
 * Provides access rights for applications. This means specific data access and
 * application specific queries.
 */
public interface AppAccessPolicy {

    /**
     * Returns the {@link WhitelistApp} object of the given application identified by PackageId.
     *
     * @param applicationPackageId the PackageId of the application
     */
    WhitelistApp getWhitelistAppForAppIdentifier(String applicationPackageId);

    /**
     * Returns true, if the given application has authorized access to oem data.
     *
     * @param client application client
     * @return true, if the given application is authorized to access oem data.
     */
    boolean isAppOemDataAuthorized(ClientAppInfo client);

    /**
     * Returns true, if the given application is in background.
     *
     * @param appClientId to check
     * @return true, if the given application is in background.
     */
    boolean isAppInBackground(ClientId appClientId);
}
