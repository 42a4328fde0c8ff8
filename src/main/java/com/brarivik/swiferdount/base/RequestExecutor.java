/*
 * Posts a JSON payload to one of four ApiService endpoints through request with null options, so
 * no de-duplication or retry applies and the reply arrives as a string on the io thread.
 */
package com.brarivik.swiferdount.base;

public class RequestExecutor extends BaseRequestManager {

    public void requestAes(String payloadJson,
                           ResponseCallback callback) {
        request(getApiService().postAes(payloadJson), callback, null);
    }

    public void requestAa(String payloadJson, ResponseCallback callback) {
        request(getApiService().postAa(payloadJson), callback, null);
    }

    public void requestAas(String payloadJson, ResponseCallback callback) {
        request(getApiService().postAas(payloadJson), callback, null);
    }

    public void requestAe(String payloadJson, ResponseCallback callback) {
        request(getApiService().postAe(payloadJson), callback, null);
    }
}
