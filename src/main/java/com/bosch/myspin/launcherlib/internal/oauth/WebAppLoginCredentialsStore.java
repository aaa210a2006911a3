package com.bosch.myspin.launcherlib.internal.oauth;

import android.content.Context;

import com.bosch.myspin.SecureStorage;
import com.bosch.myspin.SecureStorageException;
import com.bosch.myspin.serversdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores web app login credentials as JSON in secure storage, under one key per package, service
 * and account.
 */
public class WebAppLoginCredentialsStore {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;
    private String packageName;

    /**
     * Creates a new instance of {@link WebAppLoginCredentialsStore}.
     *
     * @param context The current context.
     */
    public WebAppLoginCredentialsStore(Context context) {
        // The package name goes into every key, so entries for the same service and account are
        // kept apart between packages.
        packageName = context.getPackageName();
    }

    /**
     * Loads the credentials from secure storage.
     *
     * @param context     Current context
     * @param serviceName Name of the service.
     * @param accountName Name of the account.
     * @return {@link Credentials}.
     * @throws CredentialsException If the secure store is unavailable or the stored credentials
     *                              could not be read.
     */
    Credentials loadCredentials(Context context, String serviceName, String accountName)
            throws CredentialsException {
        // Example key: package "a.b", service "svc", account "acc" gives "a.b.svc;acc".
        String storageKey = buildStorageKey(serviceName, accountName);

        try {
            String secureStorageData = SecureStorage.readValue(context, storageKey);

            // A missing entry gives null, not an exception; callers must treat null as "no
            // credentials".
            if (secureStorageData != null) {
                // Read stored credentials.
                JSONObject jsonObject = new JSONObject(secureStorageData);
                // All three fields are required. A missing or mistyped field raises JSONException,
                // which leads to deletion below.
                String accessToken = jsonObject.getString("accessToken");
                String refreshToken = jsonObject.getString("refreshToken");
                long expirationTime = jsonObject.getLong("expirationTime");
                return new Credentials(accessToken, refreshToken, expirationTime);
            }

            // Return null if the credentials are unavailable.
            return null;
        } catch (SecureStorageException | JSONException e) {
            // Unreadable data is deleted, so the next load returns null instead of failing again
            // on the same entry.
            Logger.logWarning(logComponent, "MS-LL:WebAppLoginCredentialsStore/Credentials couldn't be loaded from secure storage.", e);
            // Make sure broken credentials are removed from secure storage.
            SecureStorage.deleteValue(context, buildStorageKey(serviceName, accountName));
            throw new CredentialsException(e);
        }
    }

    /**
     * Deletes the credentials from secure storage.
     *
     * @param context     Current context
     * @param serviceName Name of the service.
     * @param accountName Name of the account.
     */
    void deleteCredentials(Context context, String serviceName, String accountName) {
        // Deleting declares no exception, unlike loading and saving.
        SecureStorage.deleteValue(context, buildStorageKey(serviceName, accountName));
    }

    /**
     * Saves the credentials to the secure storage.
     *
     * @param context     Current context
     * @param serviceName Name of the service.
     * @param accountName Name of the account.
     * @param credentials Credentials to save.
     * @throws CredentialsException If the secure store fails.
     */
    void saveCredentials(Context context, String serviceName, String accountName, Credentials credentials)
            throws CredentialsException {

        String storageKey = buildStorageKey(serviceName, accountName);
        // Serialization errors and storage errors both become CredentialsException. Unlike
        // loading, nothing is deleted on failure.
        try {
            SecureStorage.writeValue(context, storageKey, credentials.toJson());
        } catch (SecureStorageException | JSONException e) {
            Logger.logWarning(logComponent, "MS-LL:WebAppLoginCredentialsStore/Credentials couldn't be stored to secure storage.", e);
            throw new CredentialsException(e);
        }
    }

    /**
     * Builds the secure storage key for a given service and account name.
     *
     * @param serviceName Name of the service.
     * @param accountName Name of the account.
     * @return Secure storage key.
     */
    private String buildStorageKey(String serviceName, String accountName) {
        return packageName + "." + serviceName + ";" + accountName;
    }
}
