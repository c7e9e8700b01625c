/*
 * Request interceptor that builds a curl command line matching the outgoing request: the method,
 * each header, the URI and, for small repeatable bodies, the body text.
 */
package com.dalnera.net.interceptor;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.Header;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

public final class CurlLoggingInterceptor implements HttpRequestInterceptor {

    @Override
    public final void process(final HttpRequest httpRequest, final org.apache.http.protocol.HttpContext httpContext) throws IOException {
        // A BasicHttpRequest returns early; every other request is cast to HttpUriRequest.
        if (httpRequest instanceof BasicHttpRequest) {
            return;
        }
        HttpUriRequest reqWrapper = (HttpUriRequest) httpRequest;

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("curl ");

        // The -X option always states the method, even for GET.
        logBuilder.append("-X ").append(reqWrapper.getMethod()).append(" ");

        for (Header header : reqWrapper.getAllHeaders()) {
            logBuilder.append("--header \"");
            // Header.toString gives the name-value line; each double quote in it gets a backslash
            // so it stays inside the quoted argument, turning X: a"b into X: a\"b.
            logBuilder.append(header.toString().replace("\"", "\\\"").trim());
            logBuilder.append("\" ");
        }

        URI uri = reqWrapper.getURI();

        // For a RequestWrapper, the URI of the wrapped original is used when that original is an
        // HttpUriRequest.
        if (httpRequest instanceof RequestWrapper) {
            HttpRequest original = ((RequestWrapper) httpRequest).getOriginal();
            if (original instanceof HttpUriRequest) {
                uri = ((HttpUriRequest) original).getURI();
            }
        }

        // The URI is wrapped in double quotes so characters such as & are not read by a shell.
        logBuilder.append("\"");
        logBuilder.append(uri);
        logBuilder.append("\"");

        if (reqWrapper instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest entityWrapper = (HttpEntityEnclosingRequest) reqWrapper;
            HttpEntity entity = entityWrapper.getEntity();
            // Only repeatable entities are read here, because a repeatable entity can still
            // produce its content when the request is sent afterwards.
            if (entity != null && entity.isRepeatable()) {
                // Below 1024 bytes, the body is copied inline using the platform default
                // charset; otherwise a placeholder is appended.
                if (entity.getContentLength() < 1024) {
                    // An entity of unknown length reports a negative value, which also passes the
                    // size check, so its whole body is buffered here.
                    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                    entity.writeTo(outstream);
                    String entityString = outstream.toString();
                    logBuilder.append(" --data-ascii \"").append(entityString).append("\"");
                } else {
                    logBuilder.append(" [TOO MUCH DATA TO INCLUDE]");
                }
            }
        }
    }
}
