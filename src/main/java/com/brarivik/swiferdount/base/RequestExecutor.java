package com.brarivik.swiferdount.base;

import io.reactivex.Observable;

/**
 * Each method posts the JSON string to its endpoint with default options: no request key, so no
 * duplicate check, and no retry.
 */
public class RequestExecutor extends BaseRequestManager {

    public void requestAes(String payloadJson,
                           ResponseCallback callback) {
        Observable<String> ob = getApiService().postAes(payloadJson);
        request(ob, callback, null);
    }

    public void requestAa(String payloadJson, ResponseCallback callback) {
        Observable<String> ob = getApiService().postAa(payloadJson);
        request(ob, callback, null);
    }

    public void requestAas(String payloadJson, ResponseCallback callback) {
        Observable<String> ob = getApiService().postAas(payloadJson);
        request(ob, callback, null);
    }

    public void requestAe(String payloadJson, ResponseCallback callback) {
        Observable<String> ob = getApiService().postAe(payloadJson);
        request(ob, callback, null);
    }
}
