package com.dalnera.net.client;

import b.a.a.c.g;

/**
 * Provides the interface for the factory that provides an HTTP client.
 *
 */
public interface ClientFactory {
    /**
     * Returns the HTTP client for making network connections.
     */
    g createClient();
}
