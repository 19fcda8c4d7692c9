/*
 * Implements a trust manager that forwards every client and server certificate check, and the
 * accepted-issuer list, to the platform's default X509 trust manager. Each instance looks up that
 * default once when it is constructed and keeps it in a final field. The Socket and SSLEngine
 * overloads forward their extra argument only when the default manager is itself an
 * X509ExtendedTrustManager. Otherwise they fall back to the two-argument check, which drops the
 * connection-specific part. A failing check surfaces as the CertificateException thrown by the
 * default manager.
 */
package com.dalmevik.fast.net;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 校验证书：所有 check 方法都交给系统默认的信任管理器处理。
 */
public class MyX509 extends X509ExtendedTrustManager {

    /**
     * Resolved per instance at construction, so a lookup failure throws IllegalStateException out
     * of the constructor.
     */
    private final X509TrustManager mDefaultTrustManager = defaultTrustManager();

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers and skips any other kind of
            // trust manager.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available.");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        mDefaultTrustManager.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType, Socket socket) throws CertificateException {
        // Uses the connection-aware check when the default manager supports it, otherwise the
        // plain chain check.
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkClientTrusted(x509Certificates, authType, socket);
        } else {
            mDefaultTrustManager.checkClientTrusted(x509Certificates, authType);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType, SSLEngine sslEngine) throws CertificateException {
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkClientTrusted(x509Certificates, authType, sslEngine);
        } else {
            mDefaultTrustManager.checkClientTrusted(x509Certificates, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        mDefaultTrustManager.checkServerTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType, Socket socket) throws CertificateException {
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkServerTrusted(x509Certificates, authType, socket);
        } else {
            mDefaultTrustManager.checkServerTrusted(x509Certificates, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType, SSLEngine sslEngine) throws CertificateException {
        if (mDefaultTrustManager instanceof X509ExtendedTrustManager) {
            ((X509ExtendedTrustManager) mDefaultTrustManager).checkServerTrusted(x509Certificates, authType, sslEngine);
        } else {
            mDefaultTrustManager.checkServerTrusted(x509Certificates, authType);
        }
    }

    /**
     * The issuers come straight from the default manager, so they match its trust store.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefaultTrustManager.getAcceptedIssuers();
    }
}
