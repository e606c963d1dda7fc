/*
 * Apache HttpClient socket factory that creates TLS sockets from its own context, using the
 * platform's default trust managers. The truststore argument goes only to the superclass
 * constructor and does not affect this context.
 */
package com.brinenia.api.element;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 用來實作SSL http request的自定協定
 *
 */
public class SSLSocketFactoryEx extends SSLSocketFactory
{
    /**
     * Field initializers run before the constructor body, so NoSuchAlgorithmException from this
     * line must be declared by the constructor.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);

        // 使用系統預設的信任憑證驗證伺服器
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        tmf.init((KeyStore) null);

        // With no key managers, no client certificate is offered; a null random source selects the
        // default.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
    {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Layered sockets get the inherited hostname check right after creation, and a mismatch
        // aborts with an IOException.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }
}
