/*
 * Supplies an SSL socket factory whose trust checks delegate to the platform's default X509 trust
 * manager and log each check. getSocketFactory builds a TLS SSLContext around one
 * SuningTrustManager on its first call and caches the factory and trust manager array in static
 * fields. Each instance looks up the default trust manager when constructed; if none is found,
 * client and server checks throw CertificateException and getAcceptedIssuers returns an empty
 * array.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SuningTrustManager implements X509TrustManager {

    private static SSLSocketFactory socketFactory;
    private static TrustManager[] trustManagers;
    /**
     * Shared empty result for getAcceptedIssuers when no default manager exists.
     */
    private static final X509Certificate[] acceptedIssuers = new X509Certificate[0];

    /**
     * Resolved once per instance; null when the factory lookup fails or yields no
     * X509TrustManager.
     */
    private final X509TrustManager mDefaultTrustManager = findDefaultTrustManager();

    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException ex) {
            SuningLog.e("SuningHttpsTrustManager", ex);
        } catch (KeyStoreException ex) {
            SuningLog.e("SuningHttpsTrustManager", ex);
        }
        return null;
    }

    /**
     * Builds the factory lazily; after the first call the cached instance is returned.
     */
    public static SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new SuningTrustManager()};
            }
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException ex) {
                SuningLog.e("SuningHttpsTrustManager", ex);
            } catch (KeyManagementException ex) {
                SuningLog.e("SuningHttpsTrustManager", ex);
            }
            socketFactory = sslContext.getSocketFactory();
        }
        return socketFactory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        SuningLog.d("SuningHttpsTrustManager", "checkClientTrusted: " + s);
        if (mDefaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        mDefaultTrustManager.checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        SuningLog.d("SuningHttpsTrustManager", "checkServerTrusted: " + s);
        if (mDefaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        mDefaultTrustManager.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (mDefaultTrustManager == null) {
            return acceptedIssuers;
        }
        return mDefaultTrustManager.getAcceptedIssuers();
    }
}
