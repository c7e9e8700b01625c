package com.dalnera.common.analytics;

/**
 * The part of the app that logs an event; its tracker name goes with every request it makes.
 */
public interface AnalyticsModule {
    /**
     * Sent as the "tracker" field of every request built for this module.
     */
    String getTrackerName();
}
