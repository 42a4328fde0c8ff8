package com.brarivik.swiferdount.base.network;

import Oix7.P0303;
import Oix7.U44p;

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

        U44p.sl2IP clientBuilder = new U44p.sl2IP();
        // Validate server certificates against the system trust store
        // 使用系统信任库验证服务器证书
        clientBuilder.y8M(SslUtils.createSslSocketFactory(), SslUtils.createTrustManager());
        
        // Default hostname verification
        // 默认主机名验证
        clientBuilder.n2L(SslUtils.createHostnameVerifier());
        
        // Adds the configured header to every request
        clientBuilder.fW0N(chain -> {
            P0303 original = chain.request();
            P0303.sl2IP requestBuilder = original.CbL7();
            requestBuilder.fW0N(key, value);
            P0303 request = requestBuilder.ZJ7();
            return chain.fW0N(request);
        });

        U44p client = clientBuilder.ZJ7();

        // Retrofit requires the base URL to end with "/". Endpoint paths such as "aes" are
        // appended to it, and the scalars converter passes String bodies as plain text.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://analysis.app-backend.example/")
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
