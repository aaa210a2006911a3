package com.bosch.myspin;

import android.content.Context;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto.OAuthCredential;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.Token;
import com.bosch.myspin.serversdk.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Provides stored or newly requested OAuth credentials.
 */
public class CredentialMicroService extends BaseConfig{

    static final Logger.LogComponent LOG_COMPONENT = Logger.LogComponent.LauncherSDK;
    private final Context context;

    public CredentialMicroService(Context context) {
        super(context);
        // Keeps the application context, so the service never holds on to a shorter-lived context
        // such as an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Hands out the stored credential, or requests a new one when none is stored or a refresh is forced.
     * @param launcherId first part of the credential key
     * @param appId second part of the credential key
     * @param force Boolean indicates if a new credential is requested even if one is stored
     * @param onSuccess {@link Consumer} notified with the credential
     * @param onError {@link Consumer} notified when requesting a new credential fails
     */
    public void getCredentials2(final String launcherId, final String appId,
                               final boolean force,
                               final Consumer<OAuthCredential> onSuccess,
                               final Consumer<Throwable> onError) {
        // Stays null when reading fails, which sends the call down the request path.
        OAuthCredential oAuthCredential = null;

        try {
            oAuthCredential = readStoredCredential(getPrefix(launcherId, appId));
        } catch (PreferenceStoreException e) {
            // Continue without a stored credential, a new one is requested below.
            Logger.logError(LOG_COMPONENT, "MS-LL:CredentialMicroService/getCredentials() raised an exception while retrieving the stored oAuthCredential ", e);
        }

        //Not forced refresh and stored one available
        if (!force && oAuthCredential != null) {
            // An exception thrown by onSuccess is logged and swallowed; onError is not called for
            // it.
            try {
                onSuccess.accept(oAuthCredential);
            } catch (Exception e) {
                Logger.logError(LOG_COMPONENT, "MS-LL:CredentialMicroService/getCredentials() raised an exception during exposing the oAuthCredential", e);
            }
        } else { // Forced refresh or no credential stored
            // The token is fetched first and the credential request runs in its callback; a token
            // failure goes directly to onError.
            SourceObservable.getInstance(context)
                    .requestToken(token -> requestCredentials(launcherId, appId, onSuccess, onError, token),
                            onError);
        }
    }

    /**
     * Requests the credentials for the informed launcher id and application with the given access token.
     *
     * @param launcherId informed client launcher id
     * @param token valid authentication token
     */
    private void requestCredentials(final String launcherId, final String appId,
                                   final Consumer<OAuthCredential> onSuccess,
                                   final Consumer<Throwable> onError,final Token token){
        // The network call runs on the io scheduler and its result is delivered on the main
        // thread. CredentialObserver receives this service and both key parts along with the
        // callbacks.
        CredentialServiceClient.create(context, configValue,
                token.getAccessToken()).getOAuthCredential(context.getPackageName(), launcherId,
                        appId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CredentialObserver(this, onSuccess, launcherId, appId, onError));
    }

    /**
     * Reads out the stored credentials for the informed application
     * @param prefix String the prefix of the application we are requesting the stored data for.
     * @return {@link OAuthCredential} the stored oauth credentials, or null if some part of them is missing.
     * @throws PreferenceStoreException thrown in the case we were not able to read out the stored data
     */
    private OAuthCredential readStoredCredential(String prefix) throws PreferenceStoreException{
        // All four entries share one prefix, so each launcher and app pair has its own set.
        String apiKey = PreferenceStore.read(context,prefix + "PREF_API_KEY");
        String apiSecret = PreferenceStore.read(context,prefix + "PREF_API_SECRET");
        String redirect = PreferenceStore.read(context,prefix + "PREF_REDIRECT_URL");
        String timestamp =  PreferenceStore.read(context,prefix + "PREF_TIME_STAMP");

        // Every entry must be present and non-empty. Any gap yields null, which the caller treats
        // as no stored credential.
        if (apiKey != null && !apiKey.isEmpty()
                && apiSecret != null && !apiSecret.isEmpty()
                && redirect != null && !redirect.isEmpty()
                && timestamp != null && !timestamp.isEmpty()) {
            return new OAuthCredential(timestamp, apiKey, apiSecret, redirect);
        }

        return null;
    }


    /**
     * Writes the same four keys that readStoredCredential reads. If a write throws partway
     * through, the earlier entries are updated and the later ones keep their old values.
     */
    static void storeCredential(CredentialMicroService microService, OAuthCredential oAuthCredential, String prefix) throws PreferenceStoreException {
        PreferenceStore.write(microService.context, prefix + "PREF_API_KEY", oAuthCredential.getApiKey());
        PreferenceStore.write(microService.context, prefix + "PREF_API_SECRET", oAuthCredential.getApiSecret());
        PreferenceStore.write(microService.context, prefix + "PREF_REDIRECT_URL", oAuthCredential.getRedirectUrl());
        PreferenceStore.write(microService.context, prefix + "PREF_TIME_STAMP", oAuthCredential.getTimestamp());
    }

    final String getPrefix(String clientId, String appId) {
        // Example: package "a.b", clientId "L" and appId "X" give "a.b.L.X.", so the key entry is
        // "a.b.L.X.PREF_API_KEY". A null id becomes the text "null".
        return context.getPackageName() + "." + clientId + "." + appId + ".";
    }

}
