package com.brarivik.swiferdount.base.network;

import lU00.j8483.R74Q;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths are relative to the Retrofit base URL. Bodies and responses are raw strings.
 */
public interface ApiService {
    @POST("aes")
    R74Q<String> postAes(@Body String body);

    @POST("aa")
    R74Q<String> postAa(@Body String body);

    @POST("aas")
    R74Q<String> postAas(@Body String body);

    @POST("ae")
    R74Q<String> postAe(@Body String body);
}
