/*
 * Turns the credentials result emitted by the logout flow into a handler notification, using the
 * manager, handler, callback and login captured at construction.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginCallback;

import io.reactivex.functions.Consumer;

public final class LoginLogoutConsumer implements Consumer<Credentials> {
    public final WebAppLoginManager manager;
    public final LoginHandler handler;
    public final WebAppLoginCallback callback;
    public final WebAppLoginImpl login;

    public LoginLogoutConsumer(WebAppLoginManager webAppLoginManager, LoginHandler loginHandler, WebAppLoginCallback webAppLoginCallback, WebAppLoginImpl webAppLoginImpl) {
        this.manager = webAppLoginManager;
        this.handler = loginHandler;
        this.callback = webAppLoginCallback;
        this.login = webAppLoginImpl;
    }

    public void accept(Credentials credentials) {
        // Null means no credentials are available, so only the manager is passed to
        // notifyNoCredentials. Any non-null value hands the manager, captured callback and login
        // to handleCredentials.
        if (credentials == null) {
            this.handler.notifyNoCredentials(this.manager);
        } else {
            this.handler.handleCredentials(this.manager, this.callback, this.login);
        }
    }
}
