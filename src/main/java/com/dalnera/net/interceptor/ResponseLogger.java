/*
 * Response interceptor that reads the status code of each response that has a status line and
 * leaves the response unchanged.
 */
package com.dalnera.net.interceptor;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;

public class ResponseLogger implements HttpResponseInterceptor {
    private final static Class<?> tag = ResponseLogger.class;

    @Override
    public final void process(final HttpResponse response, final org.apache.http.protocol.HttpContext httpContext) {
        if (response.getStatusLine() != null) {
            Integer.valueOf(response.getStatusLine().getStatusCode());
        }
    }
}
