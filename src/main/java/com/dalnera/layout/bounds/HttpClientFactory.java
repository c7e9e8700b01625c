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

/**
 * Builds the HTTP client used for network requests.
 */
public final class HttpClientFactory implements ClientFactory {
    @Override
    public final b.a.a.c.g createClient() {
        b.a.a.j.d httpParams = new b.a.a.j.b_2();
        b.a.a.j.c_2.c(httpParams);
        // Connect timeout 10000 and socket timeout 30000.
        httpParams.b("http.connection.timeout", 10000);
        httpParams.b("http.socket.timeout", 30000);
        b.a.a.j.e.a(httpParams, b.a.a.u.c);
        // The user agent is built once and kept in LayoutConfig.cacheKey, so later clients reuse
        // it.
        if (LayoutConfig.cacheKey == null) {
            LayoutConfig.cacheKey = UserAgentFactory.create(AppContextHolder.appContext, "Layout");
        }
        b.a.a.j.e.a(httpParams, LayoutConfig.cacheKey);
        b.a.a.g.c.a.h connectionManager = new b.a.a.g.c.a.h(SchemeRegistryProvider.create());
        connectionManager.b();
        b.a.a.g.b.b_2 client = new b.a.a.g.b.h(connectionManager, httpParams);
        // Interceptors are added in this order.
        client.a(new ClientInterceptor());
        client.a(new AcceptEncodingInterceptor());
        client.a(new GzipResponseInterceptor());
        // The curl and response logging interceptors are only attached in non-release builds.
        if (!BuildConfigUtil.isReleaseBuild()) {
            client.a(new CurlLoggingInterceptor());
            client.a(new ResponseLogger());
        }
        return client;
    }
}
