/*
 * Adapts an AppAuth token response callback for a token exchange. It captures the retry flag, the
 * login, the original token request and the success and error consumers. It then forwards them,
 * together with the AppAuth result, to onTokenExchangeCompleted, so the completion handler gets
 * the full context of the exchange that produced the result.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginError;

import io.reactivex.functions.Consumer;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public final class TokenExchangeCallback implements AuthorizationService.TokenResponseCallback {
    public final WebAppLoginManager manager;
    public final boolean retry;
    public final WebAppLoginImpl login;
    public final TokenRequest tokenRequest;
    public final Consumer<Credentials> successConsumer;
    public final Consumer<WebAppLoginError> errorConsumer;

    public TokenExchangeCallback(WebAppLoginManager webAppLoginManager, boolean retry, WebAppLoginImpl webAppLoginImpl, TokenRequest tokenRequest, Consumer<Credentials> consumer, Consumer<WebAppLoginError> consumer2) {
        this.manager = webAppLoginManager;
        this.retry = retry;
        this.login = webAppLoginImpl;
        this.tokenRequest = tokenRequest;
        this.successConsumer = consumer;
        this.errorConsumer = consumer2;
    }

    /**
     * AppAuth supplies a token response on success or an exception on failure. Both are forwarded
     * unchanged, after the captured values.
     */
    public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException authorizationException) {
        this.manager.onTokenExchangeCompleted(this.retry, this.login, this.tokenRequest, this.successConsumer, this.errorConsumer, tokenResponse, authorizationException);
    }
}
