package com.brinenia.api;

import com.brinenia.api.data.SAWellData;
import com.brinenia.api.element.SSLSocketFactoryEx;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Base of every querier. Results pass from the worker thread to the caller through the shared
 * dataCTRLer under a random key per query.
 */
public class SAWellAPIHandler {

    private static SAWellAPIHandler instance;

    protected static SAWellData dataCTRLer = new SAWellData();

    /**
     * Set by a querier's worker when the host cannot be reached; read after join.
     */
    protected boolean isWifiDown = false;

    public static synchronized SAWellAPIHandler getInstance() {
        if (instance == null) {
            instance = new SAWellAPIHandler();
        }

        return instance;
    }

    protected SAWellAPIHandler() {

    }

    /**
     * Waits for a querier's worker to finish. An interrupt does not end the wait, so the worker's
     * result is always there to read and remove; the interrupt is passed on afterwards.
     */
    protected static void joinWorker(Thread worker) {
        boolean interrupted = false;
        while (true) {
            try {
                worker.join();
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A new client per query. https goes through SSLSocketFactoryEx; the null trust store makes it
     * check the server against the JVM's default trust store.
     */
    public HttpClient getNewHttpClient() {
        try {
            SSLSocketFactoryEx sf = new SSLSocketFactoryEx(null);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultHttpClient();
        }
    }
}
