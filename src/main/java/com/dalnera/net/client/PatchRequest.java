package com.dalnera.net.client;

import java.net.URI;

/**
 * Request type that reports PATCH as its method name.
 */
public final class PatchRequest extends b.a.a.c.b.c_2 {
    public PatchRequest() {}

    public PatchRequest(String url) {
        // URI.create throws IllegalArgumentException on a malformed URL.
        this.a = URI.create(url); 
    }

    @Override
    public final String a_() {
        return "PATCH";
    }
}
