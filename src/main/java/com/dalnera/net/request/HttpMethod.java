package com.dalnera.net.request;

/**
 * Supported HTTP method.
 *
 */
public enum HttpMethod {
    /**
     * RequestExecutor needs a matching case for each constant here.
     */
    POST,
    PATCH,
    GET,
    DELETE
}
