package com.dalnera.net.interceptor;

import b.a.a.p;
import b.a.a.q;

public final class AcceptEncodingInterceptor implements q {

    @Override
    public final void a(final p request, final b.a.a.k.d context) {
        // Adds gzip only when no Accept-Encoding header was set, so an explicit value wins.
        if (!request.a("Accept-Encoding")) {
            request.a("Accept-Encoding", "gzip");
        }
    }
}
