/*
 * Subscribes ApiService observables on the io scheduler and reports through ResponseCallback, with
 * optional de-duplication by request key and optional retry. request picks the path from the
 * options. Both paths share inFlightKeys, which only setInFlightKeys assigns, so it must be set
 * before any keyed request. No observeOn is applied, so callbacks arrive on a background thread
 * and callers must switch threads before touching views.
 */
package com.brarivik.swiferdount.base;

import android.text.TextUtils;

import com.brarivik.swiferdount.base.network.ApiService;
import com.brarivik.swiferdount.base.network.ApiClient;
import com.brarivik.swiferdount.base.network.RequestOptions;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseRequestManager {

    public ArrayList<String> inFlightKeys;

    /**
     * Unified request entry (uses retry subscription if retryCount > 0)
     * 统一请求入口：retryCount > 0 时使用带重试订阅
     */
    public <T> void request(Observable<T> observable,
                            ResponseCallback callback,
                            RequestOptions options) {
        // Default options carry a null key and zero retries, so a null argument leads to
        // subscribeSimple.
        if (options == null) options = RequestOptions.createDefault();
        if (options.getRetryCount() > 0) {
            subscribeWithRetry(observable, callback, options);
        } else {
            subscribeSimple(observable, callback, options);
        }
    }

    /**
     * Simple subscription (handles duplicate keys)
     * 简单订阅：处理重复key
     */
    public <T> void subscribeSimple(Observable<T> observable,
                                    ResponseCallback callback,
                                    RequestOptions options) {
        if (options == null) options = RequestOptions.createDefault();
        String requestKey = options.getRequestKey();

        // A null or empty key skips de-duplication and never touches inFlightKeys; a key already
        // held reports onDuplicate and subscribes nothing.
        if (!TextUtils.isEmpty(requestKey) && inFlightKeys.contains(requestKey)) {
            callback.onDuplicate(null, 0);
            return;
        }

        observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (!TextUtils.isEmpty(requestKey)) {
                        inFlightKeys.add(requestKey);
                    }
                })
                .doFinally(() -> {
                    if (!TextUtils.isEmpty(requestKey)) {
                        inFlightKeys.remove(requestKey);
                    }
                })
                .subscribe(s -> {
                    if (s == null) {
                        callback.onSuccess("");
                    }

                    if (s instanceof String) {
                        callback.onSuccess((String) s);
                    }else{
                        callback.onSuccess("");
                    }
                }, throwable -> {
                    // Only toString of the throwable, its class name and message, reaches the
                    // callback.
                    callback.onError(throwable.toString());
                });
    }

    public ApiService getApiService() {
        return ApiClient.getInstance().getApiService();
    }

    /**
     * Subscription with retry (retry-supported variant)
     * 自带重试机制的订阅
     */
    public <T> void subscribeWithRetry(Observable<T> observable,
                                       ResponseCallback callback,
                                       RequestOptions options) {
        if (options == null) options = RequestOptions.createDefault();
        String requestKey = options.getRequestKey();

        if (!TextUtils.isEmpty(requestKey) && inFlightKeys.contains(requestKey)) {
            callback.onDuplicate(null, 0);
            return;
        }

        final int maxRetries = options.getRetryCount();
        // A one-element array lets the lambda change the count. With maxRetries 2, errors at
        // counts 0, 1 and 2 each wait 5 seconds and resubscribe, and the fourth error ends the
        // stream with "Request timed out".
        final int[] retries = {0};

        observable
                .subscribeOn(Schedulers.io())
                .retryWhen(throwableObservable -> throwableObservable.flatMap(throwable -> {
                    if (retries[0] > maxRetries) {
                        return Observable.error(new Throwable("Request timed out"));
                    } else {
                        retries[0]++;
                        return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                    }
                }))
                .doOnSubscribe(disposable -> {
                    if (!TextUtils.isEmpty(requestKey)) {
                        inFlightKeys.add(requestKey);
                    }
                })
                .doFinally(() -> {
                    if (!TextUtils.isEmpty(requestKey)) {
                        inFlightKeys.remove(requestKey);
                    }

                })
                .subscribe(s -> {
                        if (s == null) {
                            callback.onSuccess("");
                        }

                        if (s instanceof String) {
                            callback.onSuccess((String) s);
                        }else{
                            callback.onSuccess("");
                        }
                }, throwable -> {
                    callback.onError(throwable.toString());
                });
    }

    public void setInFlightKeys(ArrayList<String> inFlightKeys) {
        this.inFlightKeys = inFlightKeys;
    }

    /**
     * Both subscribe paths call onDuplicate with a null key and action 0.
     */
    public interface ResponseCallback {
        void onSuccess(String s);
        void onDuplicate(String requestKey, int action);
        void onError(String errorMsg);
    }

    public void bindLifecycle(LifecycleTransformer transformer) {

    }
}
