package com.dalnera.common.net.interceptor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import java.util.Locale;

/**
 * Tells the server the device's language, unless the request names one itself.
 */
public final class ClientInterceptor implements HttpRequestInterceptor {
    @Override
    public final void process(final HttpRequest request, final HttpContext context) {
        // A header the caller already set wins. The tag is in BCP 47 form, such as "en-US".
        if (!request.containsHeader("Accept-Language")) {
            request.addHeader("Accept-Language", Locale.getDefault().toLanguageTag());
        }
    }
}
