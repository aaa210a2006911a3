/*
 * Adapts an AppAuth token response callback for a token refresh. It captures the retry flag, the
 * login, the credentials being refreshed, the client id and the success and error consumers. It
 * forwards them with the AppAuth result to onTokenRefreshCompleted, so the completion handler gets
 * the context of the refresh that produced the result.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginError;

import io.reactivex.functions.Consumer;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

public final class TokenRefreshCallback implements AuthorizationService.TokenResponseCallback {
    public final WebAppLoginManager manager;
    public final boolean retry;
    public final WebAppLoginImpl login;
    public final Credentials credentials;
    public final String clientId;
    public final Consumer<Credentials> successConsumer;
    public final Consumer<WebAppLoginError> errorConsumer;

    public TokenRefreshCallback(WebAppLoginManager webAppLoginManager, boolean retry, WebAppLoginImpl webAppLoginImpl, Credentials credentials, String clientId, Consumer<Credentials> consumer, Consumer<WebAppLoginError> consumer2) {
        this.manager = webAppLoginManager;
        this.retry = retry;
        this.login = webAppLoginImpl;
        this.credentials = credentials;
        this.clientId = clientId;
        this.successConsumer = consumer;
        this.errorConsumer = consumer2;
    }

    /**
     * The response and the exception are passed through unchanged, whichever of them AppAuth sets.
     * The captured values come first in the call.
     */
    public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException authorizationException) {
        this.manager.onTokenRefreshCompleted(this.retry, this.login, this.credentials, this.clientId, this.successConsumer, this.errorConsumer, tokenResponse, authorizationException);
    }
}
