/*
 * Response interceptor that replaces a gzip-encoded entity with a GzipDecompressingEntity wrapping
 * it, so later readers receive decompressed bytes.
 */
package com.dalnera.net.interceptor;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;

public final class GzipResponseInterceptor implements HttpResponseInterceptor {
    @Override
    public final void process(final HttpResponse response, final org.apache.http.protocol.HttpContext context) {
        final HttpEntity entity = response.getEntity();
        final int statusCode = response.getStatusLine().getStatusCode();
        // Responses with status 204 and responses without an entity are left as they are.
        if (statusCode != HttpStatus.SC_NO_CONTENT && entity != null) {
            final Header ceheader = entity.getContentEncoding();
            if (ceheader != null) {
                final HeaderElement[] codecs = ceheader.getElements();
                for (final HeaderElement codec : codecs) {
                    // Content-Encoding can list several codings; names are compared
                    // case-insensitively, and the first gzip match wraps the entity once and
                    // returns.
                    if (codec.getName().equalsIgnoreCase("gzip")) {
                        response.setEntity(new org.apache.http.client.entity.GzipDecompressingEntity(response.getEntity()));
                        return;
                    }
                }
            }
        }
    }
}
