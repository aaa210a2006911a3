/*
 * Routes a login error from the login flow. A credentials error restarts the login through the
 * manager with the captured handler, callback and login; any other error is passed to the handler
 * together with the manager.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import com.bosch.myspin.launcherlib.WebAppLoginCallback;
import com.bosch.myspin.launcherlib.WebAppLoginError;

import io.reactivex.functions.Consumer;

public final class LoginErrorConsumer implements Consumer<WebAppLoginError> {
    public final WebAppLoginManager manager;
    public final LoginHandler handler;
    public final WebAppLoginCallback callback;
    public final WebAppLoginImpl login;

    public LoginErrorConsumer(WebAppLoginManager webAppLoginManager, LoginHandler loginHandler, WebAppLoginCallback webAppLoginCallback, WebAppLoginImpl webAppLoginImpl) {
        this.manager = webAppLoginManager;
        this.handler = loginHandler;
        this.callback = webAppLoginCallback;
        this.login = webAppLoginImpl;
    }

    public void accept(WebAppLoginError webAppLoginError) {
        // The constant is compared first, so a null error never throws here and goes to
        // notifyError instead of restarting the login.
        if (WebAppLoginError.ERROR_CREDENTIALS.equals(webAppLoginError)) {
            this.manager.startLogin(this.handler, this.callback, this.login);
        } else {
            this.handler.notifyError(webAppLoginError, this.manager);
        }
    }
}
