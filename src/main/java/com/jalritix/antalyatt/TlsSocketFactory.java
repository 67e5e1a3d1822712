/*
 * Adapts the Apache HttpClient SSL socket factory so both of its socket-creation calls come from a
 * TLS SSLContext whose only trust manager is a DefaultTrustManager. The context is created in the
 * field initializer, which runs before the constructor body, and is initialised there with null
 * key managers and a null random source, so the provider's defaults apply to those.
 */
package com.jalritix.antalyatt;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The keyStore only reaches the superclass; the sockets returned below come from
        // sslContext instead.
        super(keyStore);
        DefaultTrustManager trustManager = new DefaultTrustManager(this);
        sslContext.init(null, new TrustManager[]{trustManager}, null);
    }

    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
