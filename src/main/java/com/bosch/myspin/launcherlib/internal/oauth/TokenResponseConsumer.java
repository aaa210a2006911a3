/*
 * Receives the current credentials and asks the manager to request a token refresh for the
 * captured login and client id. Those credentials and the captured AppAuth response callback are
 * passed along.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import io.reactivex.functions.Consumer;

import net.openid.appauth.AuthorizationService;

public final class TokenResponseConsumer implements Consumer<Credentials> {
    public final WebAppLoginManager manager;
    public final WebAppLoginImpl login;
    public final String clientId;
    public final AuthorizationService.TokenResponseCallback callback;

    public TokenResponseConsumer(WebAppLoginManager webAppLoginManager, WebAppLoginImpl webAppLoginImpl, String clientId, AuthorizationService.TokenResponseCallback tokenResponseCallback) {
        this.manager = webAppLoginManager;
        this.login = webAppLoginImpl;
        this.clientId = clientId;
        this.callback = tokenResponseCallback;
    }

    /**
     * The credentials are forwarded exactly as the stream emits them, including null.
     */
    public void accept(Credentials credentials) {
        this.manager.requestTokenRefresh(this.login, credentials, this.clientId, this.callback);
    }
}
