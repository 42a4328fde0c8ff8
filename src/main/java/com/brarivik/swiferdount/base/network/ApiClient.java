package com.brarivik.swiferdount.base.network;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static ApiClient instance;
    private Retrofit retrofit;
    private ApiService apiService;

    /**
     * The constructor is private, so the single instance comes only from getInstance.
     */
    private ApiClient() {
        initRetrofit();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private void initRetrofit() {

        // The header name and value come from string resources, so VPNApp must be initialised
        // before the first getInstance.
        String key = VPNApp.getInstance().getString(R.string.string_token);
        String value = VPNApp.getInstance().getString(R.string.string_cookie);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Validate server certificates against the system trust store
        // 使用系统信任库验证服务器证书
        clientBuilder.sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.createTrustManager());
        
        // Default hostname verification
        // 默认主机名验证
        clientBuilder.hostnameVerifier(SslUtils.createHostnameVerifier());
        
        // Adds the configured header to every request
        clientBuilder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            requestBuilder.header(key, value);
            Request request = requestBuilder.build();
            return chain.proceed(request);
        });

        OkHttpClient client = clientBuilder.build();

        // Retrofit requires the base URL to end with "/". Endpoint paths such as "aes" are
        // appended to it, and the scalars converter passes String bodies as plain text. The system
        // property swiferdount.api.url names another base URL (e.g. a stand-in on this machine).
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("swiferdount.api.url", "https://analysis.app-backend.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public ApiService getApiService() {
        return instance.apiService;
    }
}
