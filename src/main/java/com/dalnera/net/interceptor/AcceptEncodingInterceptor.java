/*
 * Request interceptor that asks for gzip responses but leaves an Accept-Encoding header the caller
 * already set in place.
 */
package com.dalnera.net.interceptor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;

public final class AcceptEncodingInterceptor implements HttpRequestInterceptor {

    @Override
    public final void process(final HttpRequest request, final org.apache.http.protocol.HttpContext context) {
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
