/*
 * Apache HttpClient request type that can carry an entity and is sent with the PATCH method.
 */
package com.dalnera.net.client;

import java.net.URI;

public final class PatchRequest extends org.apache.http.client.methods.HttpEntityEnclosingRequestBase {
    public PatchRequest() {}

    public PatchRequest(String url) {
        setURI(URI.create(url));
    }

    @Override
    public final String getMethod() {
        return "PATCH";
    }
}
