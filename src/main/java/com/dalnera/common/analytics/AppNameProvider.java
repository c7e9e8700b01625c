package com.dalnera.common.analytics;

/**
 * Names the app in the analytics requests.
 */
public interface AppNameProvider {
    /**
     * Its result is sent as the "app" field, read once for each request built.
     */
    String getAppName();
}
