package com.bosch.myspin;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.credentials.dto.OAuthCredential;

import io.reactivex.Single;

/**
 * Each call returns a Single that emits one credential or an error. The three arguments are sent
 * as the named request parameters.
 */
public interface OAuthCredentialService {
    /**
     * Requests an OAuthCredential.
     * @param launcherId Request parameter
     * @param appId Request parameter
     * @param oauthId Request parameter
     * @return {@link Single} returning a OAuthCredential response
     */
    @retrofit2.y.f("/api/v1/config/oauth/get")
    Single<OAuthCredential> getOAuthCredential(@retrofit2.y.t("launcherId") String launcherId, @retrofit2.y.t("appId") String appId, @retrofit2.y.t("oauthId") String oauthId);
}
