package com.ralmenix.vdoortr.sip;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * ssl工具类
 */
public class SslUtil {

    /**
     * 安装使用系统默认证书校验的ssl上下文
     */
    public static void installTrustAll() throws KeyManagementException, NoSuchAlgorithmException {
        TrustManager[] trustAllManger = new TrustManager[]{
                new TrustAllManager()
        };
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * 关闭所有HttpsURLConnection的ssl验证
     */
    private static class TrustAllManager implements TrustManager, X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
