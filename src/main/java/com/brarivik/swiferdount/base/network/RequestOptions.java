/*
 * Options read by BaseRequestManager. The fields have no setters, so every instance shows
 * progress, has a null request key and allows zero retries.
 */
package com.brarivik.swiferdount.base.network;

public class RequestOptions {
    private boolean showProgress = true;
    private String requestKey;
    private int retryCount;

    public static RequestOptions createDefault() {
        return new RequestOptions();
    }

    public String getRequestKey() {
        return requestKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}
