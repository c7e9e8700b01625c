package com.dalnera.net.client;

import org.apache.http.client.HttpClient;

/**
 * Provides the interface for the factory that provides an HTTP client.
 *
 */
public interface ClientFactory {
    /**
     * Returns the HTTP client for making network connections.
     */
    HttpClient createClient();
}
