/*
 * Receives an AppAuth AuthorizationService when one is emitted and has the manager perform the
 * captured token request on that service. The captured response callback is passed along, and
 * accept itself returns nothing.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import io.reactivex.functions.Consumer;

import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenRequest;

public final class TokenRequestConsumer implements Consumer<AuthorizationService> {
    public final WebAppLoginManager manager;
    public final TokenRequest tokenRequest;
    public final AuthorizationService.TokenResponseCallback callback;

    public TokenRequestConsumer(WebAppLoginManager webAppLoginManager, TokenRequest tokenRequest, AuthorizationService.TokenResponseCallback tokenResponseCallback) {
        this.manager = webAppLoginManager;
        this.tokenRequest = tokenRequest;
        this.callback = tokenResponseCallback;
    }

    public void accept(AuthorizationService authorizationService) {
        this.manager.performTokenRequest(this.tokenRequest, this.callback, authorizationService);
    }
}
