/*
 * Retrofit endpoint that posts a DeviceInfoRequest body to api/check and returns a CheckResponse
 * call.
 */
package ru.calvazo.vulkan.server;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("api/check")
    Call<CheckResponse> sendRequest(@Body DeviceInfoRequest deviceInfoRequest);

}
