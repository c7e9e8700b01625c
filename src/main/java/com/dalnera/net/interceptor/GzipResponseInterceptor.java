package com.dalnera.net.interceptor;

import b.a.a.d_2;
import b.a.a.e_2;
import b.a.a.j_2;
import b.a.a.r;
import b.a.a.t;

public final class GzipResponseInterceptor implements t {
    @Override
    public final void a(final r response, final b.a.a.k.d context) {
        final j_2 entity = response.b();
        final int statusCode = response.a().b();
        // 204 responses carry no body and are left untouched.
        if (statusCode != 204 && entity != null) {
            final d_2 ceheader = entity.e();
            if (ceheader != null) {
                final e_2[] codecs = ceheader.e();
                for (final e_2 codec : codecs) {
                    // Matched case-insensitively. The entity is wrapped once at the first gzip
                    // codec, and the remaining codecs are not examined.
                    if (codec.a().equalsIgnoreCase("gzip")) {
                        response.a(new b.a.a.c.a.b_2(response.b()));
                        return;
                    }
                }
            }
        }
    }
}
