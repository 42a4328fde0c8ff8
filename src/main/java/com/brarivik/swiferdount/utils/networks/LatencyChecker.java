/*
 * Measures HTTP round-trip latency to one URL and reports it on the Android main thread.
 * measureAsync runs measureMedian on an RxJava io thread. measureMedian sends its requests one
 * after another through executeWithRetry and returns the upper median of the 200 replies, or -1.
 * measureAsync turns that result, or a timeout, into one ResultCallback call. The singleton owns
 * the only client, so all measurements share its connection pool.
 */
package com.brarivik.swiferdount.utils.networks;

import android.os.SystemClock;

import com.brarivik.swiferdount.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LatencyChecker {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile LatencyChecker instance = null;

    public interface ResultCallback {
        void onResult(boolean success, long startTime, long elapsed);
    }

    private OkHttpClient client;

    private LatencyChecker() {
        client = createClient();
    }

    /**
     * The body always runs once, even when maxRetries is 0, which is how measureMedian calls it.
     * It stops early when either response check passes. Returns the last response obtained, or
     * null if every attempt threw IOException.
     */
    private Response executeWithRetry(Request request, int maxRetries) {
        int attempts;
        Response response = null;
        attempts = 0;
        do {
            Call call = client.newCall(request);
            try {
                response = call.execute();
                if (response.isRedirect()) {
                    break;
                }
                if (response.isSuccessful()) {
                    break;
                }
            } catch (IOException ignored) {
            }
            ++ attempts;
        } while (attempts < maxRetries);
        return response;
    }

    /**
     * Connect and read timeouts of 5 s and 10 s, with no silent retry after a connection failure,
     * keep each attempt to a single try. Up to 30 idle connections stay pooled for 60 s, so later
     * requests can reuse an open one.
     */
    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(false);
        builder.connectionPool(new ConnectionPool(30, 60000, TimeUnit.MILLISECONDS));
        OkHttpClient res = builder.build();
        res.dispatcher().setMaxRequests(20);
        res.dispatcher().setMaxRequestsPerHost(10);
        return res;
    }

    public static LatencyChecker getInstance() {
        if (instance == null) {
            synchronized (LatencyChecker.class) {
                if (instance == null) {
                    instance = new LatencyChecker();
                }
            }
        }
        return instance;
    }

    /**
     * startTime must come from SystemClock.elapsedRealtime(), since both failure paths subtract it
     * from that clock.
     */
    public void measureAsync(int count, long startTime, ResultCallback callback) {
        // The URL is the system property swiferdount.latency.url, or the default shown when it is
        // unset. The whole run gets 5 s per request, so count 3 gives 15 s, and on timeout onError
        // runs instead of onNext.
        Observable.fromCallable(() -> getInstance().measureMedian(count, System.getProperty("swiferdount.latency.url", "https://www.google.com/")))
                .subscribeOn(Schedulers.io())
                .timeout(count * 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long value) {
                        // A value of -1 (no 200 reply) counts as a failure and reports the time
                        // since startTime divided by 5, so 2500 ms gives 500. A positive median is
                        // passed on unchanged.
                        boolean error = (value <= 0);
                        long time = error ? SystemClock.elapsedRealtime() - startTime : value;
                        time /= 5;
                        if (callback != null) {
                            callback.onResult(!error, startTime, error ? time : value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the time is the time since startTime averaged over count, so
                        // 15000 ms over 3 requests gives 5000.
                        long spent = SystemClock.elapsedRealtime() - startTime;
                        spent /= count;
                        if (callback != null) {
                            callback.onResult(false, startTime, spent);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends count sequential requests, each tried once. For every 200 reply it keeps the time the
     * response was received minus the time the request was sent. Returns the upper median: sorted
     * [80, 120, 300] gives 120, and [80, 120] also gives 120. Returns -1 when count is 0 or no
     * reply was 200.
     */
    public long measureMedian(int count, String urlStr) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlStr);
        requestBuilder.get();
        Request request = requestBuilder.build();

        List<Long> times = new ArrayList<>();
        long elapsed;
        Response response;
        for (int i = 0; i < count; ++i) {
            response = executeWithRetry(request, 0);
            if (response != null && response.code() == 200) {
                // Send-to-receive time as OkHttp stamps it: a request sent at 1000 and received at
                // 1085 gives 85.
                elapsed = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                AppLog.logDebug("Check Connection Time " + i + ": " + elapsed);
                times.add(elapsed);
            }
            // Each response, 200 or not, is closed so its connection goes back to the pool before
            // the next request.
            if (response != null) {
                response.close();
            }
        }
        if (times.size() > 0) {
            Collections.sort(times, (a, b) -> (int) (a - b));
            return times.get(times.size()/2);
        } else {
            return -1;
        }
    }
}
