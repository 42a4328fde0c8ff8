package com.brarivik.swiferdount.base.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL/TLS Utility Class
 * SSL/TLS 工具类
 * 
 * Provides the SSL SocketFactory, trust manager and HostnameVerifier used by the HTTP client
 * 提供 HTTP 客户端使用的 SSL SocketFactory、信任管理器和 HostnameVerifier
 */
public class SslUtils {
    
    /**
     * Create SSL SocketFactory backed by the system trust store
     * 创建使用系统信任库的 SSL SocketFactory
     * 
     * @return SSLSocketFactory SSL socket工厂
     */
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            TrustManager[] trustManagers = new TrustManager[]{createTrustManager()};
            
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered. The trust manager
            // decides which server chains are accepted.
            sslContext.init(null, trustManagers, new SecureRandom());
            
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Checked exceptions are wrapped so callers need no try block. A failure surfaces when
            // the HTTP client is built.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Create trust manager that validates certificate chains against the system trust store
     * 创建根据系统信任库验证证书链的信任管理器
     * 
     * @return X509TrustManager 信任管理器
     */
    public static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned. If the factory offers none, an
            // IllegalStateException follows.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
    
    /**
     * Create the platform default HostnameVerifier
     * 创建平台默认的 HostnameVerifier
     * 
     * @return HostnameVerifier 主机名验证器
     */
    public static HostnameVerifier createHostnameVerifier() {
        // Hostnames are checked by the platform default verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
