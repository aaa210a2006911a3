/*
 * Declares a Retrofit HTTP interface for device registration and login. Retrofit builds the
 * implementation, and each call returns an RxJava Single that emits one parsed response or an
 * error.
 */
package com.bosch.myspin;

import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.DeviceRegRequest;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.DeviceRegResponse;
import com.bosch.myspin.launcherlib.internal.cloud.microservices.login.dto.LoginResponse;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {

    /**
     * The request object is serialized as the POST body by the converter the Retrofit instance was
     * built with.
     */
    @POST(value = "/api/v1/auth/device_reg")
    Single<DeviceRegResponse> registerDevice(@Body DeviceRegRequest deviceRegRequest);

    @GET(value = "/login")
    Single<LoginResponse> login(@Query(value = "userId") String userId, @Query(value = "password") String password);
}
