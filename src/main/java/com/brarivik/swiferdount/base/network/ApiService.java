/*
 * Each method posts its String body to a path relative to the client's base URL and emits the
 * response body as one String.
 */
package com.brarivik.swiferdount.base.network;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("aes")
    Observable<String> postAes(@Body String body);

    @POST("aa")
    Observable<String> postAa(@Body String body);

    @POST("aas")
    Observable<String> postAas(@Body String body);

    @POST("ae")
    Observable<String> postAe(@Body String body);
}
