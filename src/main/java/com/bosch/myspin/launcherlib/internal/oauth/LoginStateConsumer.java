/*
 * Maps the credentials result of a login state check onto one of three handler notifications,
 * using the manager, handler and login captured at construction.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginCallback;

import io.reactivex.functions.Consumer;

public final class LoginStateConsumer implements Consumer<Credentials> {
    public final WebAppLoginManager manager;
    public final LoginHandler handler;
    public final WebAppLoginCallback callback;
    public final WebAppLoginImpl login;

    public LoginStateConsumer(WebAppLoginManager webAppLoginManager, LoginHandler loginHandler, WebAppLoginCallback webAppLoginCallback, WebAppLoginImpl webAppLoginImpl) {
        this.manager = webAppLoginManager;
        this.handler = loginHandler;
        this.callback = webAppLoginCallback;
        this.login = webAppLoginImpl;
    }

    public void accept(Credentials credentials) {
        // Non-null credentials report logged in. For null, the manager is asked to save null
        // credentials for the login: a true result reports logged out, and false reports that
        // storing failed.
        if (credentials != null) {
            this.handler.notifyLoggedIn(this.manager);
        } else if (this.manager.saveCredentials(this.login, null)) {
            this.handler.notifyLoggedOut(this.manager);
        } else {
            this.handler.notifyStorageFailed(this.manager);
        }
    }
}
