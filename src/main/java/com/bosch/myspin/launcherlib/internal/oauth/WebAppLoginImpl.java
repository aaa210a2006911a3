/*
 * Public handle for one account name's login to one web app service. Each login, logout, token and
 * state operation delegates to the shared manager and passes this object, so the manager can tell
 * which account and service are meant. Equality covers only the account name and the service, so
 * two handles for the same pair count as the same login.
 */
package com.bosch.myspin.launcherlib.internal.oauth;

import android.content.Context;

import com.bosch.myspin.WebAppService;
import com.bosch.myspin.launcherlib.WebAppAccessTokenCallback;
import com.bosch.myspin.launcherlib.WebAppLogin;
import com.bosch.myspin.launcherlib.WebAppLoginCallback;
import com.bosch.myspin.launcherlib.WebAppLoginState;

import java.util.Objects;

/**
 * Implementation of {@link WebAppLogin}
 */
public class WebAppLoginImpl implements WebAppLogin {
    private String accountName;
    private WebAppService service;
    private WebAppLoginManager manager;

    public WebAppLoginImpl(String accountName, WebAppService service, WebAppLoginManager manager) {
        this.accountName = accountName;
        this.service = service;
        this.manager = manager;
    }

    WebAppService getService() {
        return service;
    }

    String getAccountName() {
        return accountName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means no subclass instance equals a WebAppLoginImpl. The
        // manager is left out of both equals and hashCode.
        if (o == null || WebAppLoginImpl.class != o.getClass()) return false;

        WebAppLoginImpl that = (WebAppLoginImpl) o;

        // Objects.equals lets a null account name or service be compared without throwing.
        // hashCode hashes the same two fields, which keeps it consistent with equals.
        return Objects.equals(this.accountName, that.accountName) &&
                Objects.equals(this.service, that.service);
    }

    @Override
    public WebAppLoginState getLoginState() {
        // The state is looked up by account name and service name, so a null service throws here.
        return manager.getLoginState(accountName, service.getName());
    }

    @Override
    public String getServiceName() {
        return service.getName();
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountName, service);
    }

    @Override
    public void login(Context context, WebAppLoginCallback callback) {
        manager.login(this, context, callback);
    }

    @Override
    public void logout(WebAppLoginCallback callback) {
        manager.logout(this, callback);
    }

    @Override
    public void refreshAccessToken(WebAppAccessTokenCallback callback) {
        manager.refreshAccessToken(this, callback);
    }

    @Override
    public void refreshLoginState(WebAppLoginCallback callback) {
        manager.refreshLoginState(this, callback);
    }

    @Override
    public void requestAccessToken(WebAppAccessTokenCallback callback) {
        manager.requestAccessToken(this, callback);
    }
}
