/*
 * Fetches the encrypted VPN server list over HTTP, decrypts and parses it, and hands the outcome
 * to a ServerListCallback on the main thread. fetchServerList builds a GET URL with app version,
 * channel, package, device, carrier and locale query parameters, then runs the call on a new
 * background thread. A successful body is Base64-encoded and decrypted with the "Enciv" response
 * header, and each server then inherits its group's region code, id, name and VIP level. Failures
 * are reported as negative codes or the HTTP status, and a 404 also marks the service unavailable
 * in the application.
 */
package com.calsalix.core;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import vpn.sdk.LibImcDecryptor;
import vpn.sdk.api.ServerListCallback;
import vpn.sdk.api.ServerListResponse;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.VPNServer;

import common.util.thread.main.ThreadUtils;
import vpn.core.util.device.LiveDataUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ServerListFetcher {
    /**
     * Single shared instance, created lazily by getInstance under the class lock.
     */
    private static ServerListFetcher instance;
    private CalsalixApplication application;
    private OkHttpClient httpClient;

    @MainThread
    public static synchronized ServerListFetcher getInstance(@NonNull Application application) {
        // The Application must be a CalsalixApplication, or the cast throws.
        if (instance == null) {
            instance = new ServerListFetcher((CalsalixApplication) application);
        }
        return instance;
    }

    private ServerListFetcher(CalsalixApplication application) {
        this.application = application;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting may take up to 10 seconds; reading and writing up to 30 seconds each.
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    @MainThread
    public void fetchServerList(@Nullable final ServerListCallback callback) {
        // The endpoint can be overridden by a system property; requireNonNull throws if the
        // resulting string is not a valid HTTP URL.
        HttpUrl.Builder builder = Objects.requireNonNull(HttpUrl.parse(System.getProperty("swiferdount.serverlist.url", "https://server-list.example/fetch"))).newBuilder();

        // build params of request
        String versionName;
        try {
            versionName = application.getPackageManager()
                    .getPackageInfo(application.getApplicationInfo().packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unreadable own version name aborts the fetch with an unchecked exception before
            // any request is made.
            throw new RuntimeException();
        }
        builder.addQueryParameter("cv", versionName);
        builder.addQueryParameter("cnl", application.getCnl());
        builder.addQueryParameter("pkg", application.getApplicationInfo().packageName);
        // Debug builds send fixed device, carrier and locale values instead of reading them from
        // the device.
        builder.addQueryParameter("did", application.getDebug() ? "iym8wAp6Y3LNAN9p" : LiveDataUtils.getDeviceId(application));
        builder.addQueryParameter("mcc", application.getDebug() ? "0" : LiveDataUtils.getMcc(application));

        // the MNC is the part of the operator code after the 3-digit MCC
        String mnc = "0";
        if (!application.getDebug()) {
            String operator = LiveDataUtils.getNetworkOperator(application);
            // Example: operator "310260" gives MNC "26"; a null operator or one shorter than five
            // characters sends an empty mnc.
            mnc = operator != null && operator.length() >= 5 ? operator.substring(3, 5) : "";
        }
        builder.addQueryParameter("mnc", mnc);

        String language;
        if (application.getDebug()) {
            language = "en";
        } else {
            Locale locale = LiveDataUtils.getLocale(application);
            // A null locale or empty language sends an empty lang value.
            language = locale != null ? (!TextUtils.isEmpty(language = locale.getLanguage()) ? language : "") : "";
        }
        builder.addQueryParameter("lang", language);

        String region;
        if (application.getDebug()) {
            region = "GB";
        } else {
            Locale locale = LiveDataUtils.getLocale(application);
            region = locale != null ? (!TextUtils.isEmpty(region = locale.getCountry()) ? region : "") : "";
        }
        builder.addQueryParameter("rgn", region);

        HttpUrl url = builder.build();

        // build request
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();

        final Call call = httpClient.newCall(requestBuilder.build());

        // call.execute blocks, so it runs on a fresh thread; every outcome goes back through
        // postResult.
        new Thread(() -> {
            try {
                Response response = call.execute();

                if (!response.isSuccessful() || response.body() == null) { // no response or error occurred
                    // A 404 is reported as -18 and also persists the unavailable flag;
                    // setServiceUnavailable updates LiveData, so it is posted to the main thread.
                    if (response.code() == 404) { // the service is unavailable, mark it locally at once
                        ThreadUtils.runOnMainThread(() -> application.setServiceUnavailable());
                        postResult(callback, -18, null, null, null);
                    } else {
                        // Any other failure passes the HTTP status code itself as the error.
                        postResult(callback, response.code(), null, null, null);
                    }
                    response.close();
                    return; // should exit thread
                }

                // The raw body bytes are Base64-encoded because the decryptor takes a Base64
                // string; the same string and IV are returned to the callback on success.
                String data = Base64.encodeToString(response.body().bytes(), Base64.NO_WRAP);
                String iv = response.header("Enciv");
                if (data == null || iv == null) {
                    // -12 is reported when the "Enciv" header is absent.
                    postResult(callback, -12, null, null, null);
                } else {
                    List<ServerGroup> serverList;
                    try {
                        serverList = decryptServerList(data, iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // -14 covers any decryption or parsing failure, including a non-zero error
                        // in the decoded response.
                        postResult(callback, -14, null, null, null);
                        return; // exit thread
                    }

                    ThreadUtils.runOnMainThread(() -> postResult(callback, 0, serverList, data, iv));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // -11 covers network or body-read IO failures.
                postResult(callback, -11, null, null, null);
            }

        }).start();
    }

    @Nullable
    public List<ServerGroup> decryptServerList(@NonNull String encryptedData, @NonNull String ivBase64) throws Exception {
        String json = LibImcDecryptor.getInstance(application).decryptString(encryptedData, ivBase64);
        Gson gson = new GsonBuilder().create();
        ServerListResponse response = gson.fromJson(json, ServerListResponse.class);

        if (response == null) {
            throw new Exception(); // wrong type of json, failed
        }
        if (response.getError() != 0) {
            throw new Exception(); // error code not 0, failed
        }

        return fillServerDetails(response.getServers());
    }

    @Nullable
    private List<ServerGroup> fillServerDetails(@Nullable List<ServerGroup> serverGroupList) {
        if (serverGroupList == null) {
            return null;
        }

        for (ServerGroup group : serverGroupList) {
            List<VPNServer> servers = group.getServers();
            if (servers == null) {
                continue;
            }

            for (VPNServer server : servers) {
                // set info that sub-server needs from parent
                server.setRegionCode(group.getCode());
                server.setRegionUuid(group.getId());
                server.setName(group.getName());
                server.setVipLevel(group.getVipLevel());
            }
        }

        return serverGroupList;
    }

    /**
     * A null callback drops the result; otherwise it is delivered on the main thread.
     */
    private void postResult(@Nullable ServerListCallback callback, int error, @Nullable List<ServerGroup> servers, @Nullable String
            encData, @Nullable String encIv) {
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnMainThread(() -> callback.onResult(error, servers, encData, encIv));
    }
}
