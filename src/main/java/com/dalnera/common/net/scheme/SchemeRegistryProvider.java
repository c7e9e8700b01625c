/*
 * Builds the scheme registry an Apache HTTP client uses to open connections. Each call returns a
 * new registry: plain sockets for http, and the library's default SSL socket factory for https.
 */
package com.dalnera.common.net.scheme;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SchemeRegistryProvider {
    private SchemeRegistryProvider() {
    }

    /**
     * Plain http on port 80 and https on port 443.
     */
    public static SchemeRegistry create() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }
}
