/*
 * Holds, in final fields, the URL, method, optional body and optional header list that
 * RequestExecutor reads when it builds a request; a null body or null header list is skipped
 * there.
 */
package com.dalnera.net.client;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import com.dalnera.net.request.HttpMethod;

import java.util.List;

/**
 * Provides the read-only attribute list for network request.
 *
 */
public final class RequestSpec {
    public final String url;
    public final HttpMethod method;
    public final HttpEntity body;
    public final List<Header> headers;

    public RequestSpec(final String url,
                final HttpMethod method,
                final HttpEntity body,
                final List<Header> headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }
}
