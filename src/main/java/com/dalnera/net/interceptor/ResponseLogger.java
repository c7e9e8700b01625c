package com.dalnera.net.interceptor;

import b.a.a.r;
import b.a.a.t;

public class ResponseLogger implements t {
    private final static Class<?> tag = ResponseLogger.class;

    @Override
    public final void a(final r response, final b.a.a.k.d httpContext) {
        // Skips a response that has no status line.
        if (response.a() != null) {
            Integer.valueOf(response.a().b());
        }
    }
}
