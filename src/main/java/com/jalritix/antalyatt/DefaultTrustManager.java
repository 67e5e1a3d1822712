/*
 * Wraps the first X509TrustManager that the platform's default TrustManagerFactory yields and
 * forwards each client check, server check and issuer query to it unchanged. TlsSocketFactory
 * creates one in its constructor and installs it as the only trust manager of its TLS context.
 * Certificate validation for sockets from that factory therefore follows the device's installed CA
 * certificates.
 */
package com.jalritix.antalyatt;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates certificate checks to the platform's default trust store.
class DefaultTrustManager implements X509TrustManager {
    final TlsSocketFactory owner;
    private final X509TrustManager delegate;

    DefaultTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
        this.owner = factory;
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore makes the factory use the system's default CA
        // certificates rather than a custom store.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager systemManager = null;
        // Only the first X509TrustManager found is kept; any later ones are ignored.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                systemManager = (X509TrustManager) manager;
                break;
            }
        }
        // Throwing here means delegate is non-null for every later call, so the three check
        // methods need no null guard.
        if (systemManager == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        this.delegate = systemManager;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
