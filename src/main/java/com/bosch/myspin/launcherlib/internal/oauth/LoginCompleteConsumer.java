/*
 * Receives the credentials emitted when a login step completes and starts a login through the
 * manager, using the handler, callback and login captured at construction. Every call makes the
 * same startLogin call, whatever credentials value arrives, including null.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginCallback;

import io.reactivex.functions.Consumer;

public final class LoginCompleteConsumer implements Consumer<Credentials> {
    public final WebAppLoginManager manager;
    public final LoginHandler handler;
    public final WebAppLoginCallback callback;
    public final WebAppLoginImpl login;

    public LoginCompleteConsumer(WebAppLoginManager webAppLoginManager, LoginHandler loginHandler, WebAppLoginCallback webAppLoginCallback, WebAppLoginImpl webAppLoginImpl) {
        this.manager = webAppLoginManager;
        this.handler = loginHandler;
        this.callback = webAppLoginCallback;
        this.login = webAppLoginImpl;
    }

    public void accept(Credentials credentials) {
        this.manager.startLogin(this.handler, this.callback, this.login);
    }
}
