package com.dalnera.net.client;

import b.a.a.d_2;
import b.a.a.j_2;

import com.dalnera.net.request.HttpMethod;

import java.util.List;

/**
 * Provides the read-only attribute list for network request.
 *
 */
public final class RequestSpec {
    public final String url;
    public final HttpMethod method;
    public final j_2 body;
    public final List<d_2> headers;

    /**
     * The values are stored as given. A null body or a null header list makes RequestExecutor send
     * no body or no extra headers.
     */
    public RequestSpec(final String url,
                final HttpMethod method,
                final j_2 body,
                final List<d_2> headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }
}
