/*
 * Replaces the process-wide default socket factory for HttpsURLConnection with a fresh TLS
 * context, affecting every later connection that uses the default.
 */
package com.ralmenix.vdoortr.sip;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * ssl工具类
 */
public class SslUtil {

    /**
     * 安装使用系统默认证书校验的ssl上下文
     */
    public static void installDefaultTrust() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null managers and random source make the context use the platform's default key store,
        // trust store and SecureRandom.
        sslContext.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
