/*
 * Holds the cached user agent string that HttpClientFactory fills on first use.
 */
package com.dalnera.layout.bounds;

public final class LayoutConfig {
    static String userAgent;
}
