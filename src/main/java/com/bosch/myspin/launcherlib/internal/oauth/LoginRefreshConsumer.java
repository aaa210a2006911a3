package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginCallback;

import io.reactivex.functions.Consumer;

public final class LoginRefreshConsumer implements Consumer<Credentials> {
    public final WebAppLoginManager manager;
    public final LoginHandler handler;
    public final WebAppLoginCallback callback;
    public final WebAppLoginImpl login;

    public LoginRefreshConsumer(WebAppLoginManager webAppLoginManager, LoginHandler loginHandler, WebAppLoginCallback webAppLoginCallback, WebAppLoginImpl webAppLoginImpl) {
        this.manager = webAppLoginManager;
        this.handler = loginHandler;
        this.callback = webAppLoginCallback;
        this.login = webAppLoginImpl;
    }

    /**
     * Null credentials and a login that the manager no longer reports as logged in both produce "no
     * credentials". Only non-null credentials for a login still logged in produce "logged in".
     */
    public void accept(Credentials credentials) {
        if (credentials == null || !this.manager.isLoggedIn(this.login)) {
            this.handler.notifyNoCredentials(this.manager);
        } else {
            this.handler.notifyLoggedIn(this.manager);
        }
    }
}
