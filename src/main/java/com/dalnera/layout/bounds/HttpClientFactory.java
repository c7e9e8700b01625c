/*
 * Builds the HTTP client used for network requests, on the legacy Apache HttpClient API. It sets
 * timeouts, HTTP/1.1, and a user agent cached in LayoutConfig. The connection manager is
 * thread-safe, so one client can serve many threads. Interceptors are added for client headers and
 * gzip handling, plus curl-style request logging and response logging in non-release builds.
 */
package com.dalnera.layout.bounds;

import com.dalnera.common.app.AppContextHolder;
import com.dalnera.common.build.BuildConfigUtil;
import com.dalnera.net.client.ClientFactory;
import com.dalnera.net.interceptor.AcceptEncodingInterceptor;
import com.dalnera.common.net.interceptor.ClientInterceptor;
import com.dalnera.net.interceptor.CurlLoggingInterceptor;
import com.dalnera.net.interceptor.GzipResponseInterceptor;
import com.dalnera.net.interceptor.ResponseLogger;
import com.dalnera.common.net.scheme.SchemeRegistryProvider;
import com.dalnera.common.net.useragent.UserAgentFactory;

public final class HttpClientFactory implements ClientFactory {
    @Override
    public final org.apache.http.client.HttpClient createClient() {
        org.apache.http.params.HttpParams httpParams = new org.apache.http.params.BasicHttpParams();
        // Skips the stale-connection check before each request, trading a little reliability on
        // pooled connections for speed.
        org.apache.http.params.HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        // Timeouts are in milliseconds: 10 seconds to connect, then 30 seconds of socket
        // inactivity while reading.
        httpParams.setIntParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        httpParams.setIntParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 30000);
        org.apache.http.params.HttpProtocolParams.setVersion(httpParams, org.apache.http.HttpVersion.HTTP_1_1);
        // The user agent is built once and kept in LayoutConfig.userAgent, so later clients reuse
        // it.
        if (LayoutConfig.userAgent == null) {
            LayoutConfig.userAgent = UserAgentFactory.create(AppContextHolder.appContext, "Layout");
        }
        org.apache.http.params.HttpProtocolParams.setUserAgent(httpParams, LayoutConfig.userAgent);
        // ThreadSafeClientConnManager pools connections so the returned client can be shared
        // across threads. Schemes come from SchemeRegistryProvider.
        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager connectionManager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(SchemeRegistryProvider.create());
        connectionManager.closeExpiredConnections();
        org.apache.http.impl.client.AbstractHttpClient client = new org.apache.http.impl.client.DefaultHttpClient(connectionManager, httpParams);
        // Request interceptors run in the order added, so the client and accept-encoding headers
        // are set before any debug logging sees the request.
        client.addRequestInterceptor(new ClientInterceptor());
        client.addRequestInterceptor(new AcceptEncodingInterceptor());
        client.addResponseInterceptor(new GzipResponseInterceptor());
        // Request and response logging is attached only outside release builds.
        if (!BuildConfigUtil.isReleaseBuild()) {
            client.addRequestInterceptor(new CurlLoggingInterceptor());
            client.addResponseInterceptor(new ResponseLogger());
        }
        return client;
    }
}
