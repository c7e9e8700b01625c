package com.dalnera.net.client;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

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
    public HttpEntity body;
    public List<Header> headers;
}
