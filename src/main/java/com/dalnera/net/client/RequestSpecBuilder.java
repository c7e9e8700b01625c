package com.dalnera.net.client;

import b.a.a.d_2;
import b.a.a.j_2;

import com.dalnera.net.request.HttpMethod;

import java.util.List;

/**
 * Mutable holder for the URL, method, body and headers of a network request.
 *
 */
public final class RequestSpecBuilder {
    /**
     * Mutable counterpart of RequestSpec with the same four fields, none validated.
     */
    public String url;
    public HttpMethod method;
    public j_2 body;
    public List<d_2> headers;
}
