package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginError;
import com.bosch.myspin.serversdk.utils.Logger;

import io.reactivex.functions.Consumer;

import net.openid.appauth.AuthorizationException;

class WebAppLoginManagerUtils {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;

    /**
     * Detects errors that indicate an invalid authorization request to the IDP.
     * @param e {@link AuthorizationException}.
     * @return True if the error indicates an invalid request.
     */
    static boolean isInvalidRequestError(AuthorizationException e) {
        // Error codes from both the token request group and the authorization request group count.
        // Any other code, such as a general network error, yields false.
        int code = e.code;
        return (code == AuthorizationException.TokenRequestErrors.INVALID_REQUEST.code) ||
                (code == AuthorizationException.TokenRequestErrors.INVALID_CLIENT.code) ||
                (code == AuthorizationException.TokenRequestErrors.INVALID_SCOPE.code) ||
                (code == AuthorizationException.TokenRequestErrors.UNAUTHORIZED_CLIENT.code) ||
                (code == AuthorizationException.AuthorizationRequestErrors.INVALID_REQUEST.code) ||
                (code == AuthorizationException.AuthorizationRequestErrors.UNAUTHORIZED_CLIENT.code) ||
                (code == AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.code) ||
                (code == AuthorizationException.AuthorizationRequestErrors.INVALID_SCOPE.code);
    }

    /**
     * Notifies a {@link Consumer} about a success. If the consumer throws an exception it
     * will be swallowed.
     * @param consumer {@link Consumer}.
     * @param credentials Credentials that will be provided to the consumer.
     */
    static void notifySuccess(Consumer<Credentials> consumer, Credentials credentials) {
        // RxJava's accept may throw any Exception. It is logged here so a failing callback cannot
        // break the flow that notifies it.
        try {
            consumer.accept(credentials);
        } catch (Exception e) {
            Logger.logError(logComponent, "MS-LL:WebAppLoginManagerUtils/Callback couldn't be invoked", e);
        }
    }

    /**
     * Notifies a {@link Consumer} about an error. If the consumer throws an exception it
     * will be swallowed.
     * @param consumer {@link Consumer}.
     * @param error Error that will be provided to the consumer.
     */
    static void notifyError(Consumer<WebAppLoginError> consumer, WebAppLoginError error) {
        // Same handling as notifySuccess, but for error callbacks.
        try {
            consumer.accept(error);
        } catch (Exception e) {
            Logger.logError(logComponent, "MS-LL:WebAppLoginManagerUtils/Callback couldn't be invoked", e);
        }
    }

    /**
     * Checks whether the credentials will expire in the next minute.
     * @param credentials Credentials that will be checked.
     * @return True if the credentials will expire in the next minute.
     */
    static boolean isExpiringSoon(Credentials credentials) {
        // Times are epoch milliseconds. Example: expiring at now + 30 s gives true, at now + 90 s
        // gives false; credentials that have already expired also give true.
        long now = System.currentTimeMillis();
        return credentials.getExpirationTime() < now + 60 * 1000;
    }
}
