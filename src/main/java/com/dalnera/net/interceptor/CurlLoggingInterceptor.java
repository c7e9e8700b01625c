package com.dalnera.net.interceptor;

import b.a.a.c.b.h;
import b.a.a.d_2;
import b.a.a.g.b.r;
import b.a.a.i.g;
import b.a.a.j_2;
import b.a.a.k_2;
import b.a.a.p;
import b.a.a.q;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

/**
 * Builds a curl command line describing each outgoing request.
 */
public final class CurlLoggingInterceptor implements q {

    @Override
    public final void a(final p httpRequest, final b.a.a.k.d httpContext) throws IOException {
        // Requests of type g return early; every other request is cast to h.
        if (httpRequest instanceof g) {
            return;
        }
        h reqWrapper = (h) httpRequest;

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("curl ");

        logBuilder.append("-X ").append(reqWrapper.a_()).append(" ");

        for (d_2 header : reqWrapper.d()) {
            logBuilder.append("--header \"");
            // Inner double quotes are escaped so that each header stays a single quoted shell
            // argument.
            logBuilder.append(header.toString().replace("\"", "\\\"").trim());
            logBuilder.append("\" ");
        }

        URI uri = reqWrapper.h();

        // For an r wrapper, the URI of the wrapped original is used when that original is an h.
        if (httpRequest instanceof r) {
            p original = ((r) httpRequest).b_3;
            if (original instanceof h) {
                uri = ((h) original).h();
            }
        }

        logBuilder.append("\"");
        logBuilder.append(uri);
        logBuilder.append("\"");

        if (reqWrapper instanceof k_2) {
            k_2 entityWrapper = (k_2) reqWrapper;
            j_2 entity = entityWrapper.b();
            if (entity != null && entity.a()) {
                // When c() is below 1024, the body is copied inline using the platform default
                // charset; otherwise a placeholder is appended.
                if (entity.c() < 1024) {
                    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                    entity.a(outstream);
                    String entityString = outstream.toString();
                    logBuilder.append(" --data-ascii \"").append(entityString).append("\"");
                } else {
                    logBuilder.append(" [TOO MUCH DATA TO INCLUDE]");
                }
            }
        }
    }
}
