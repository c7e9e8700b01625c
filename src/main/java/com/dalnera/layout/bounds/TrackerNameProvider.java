/*
 * Supplies the fixed tracker name layout for each ApiRequest that LayoutAnalytics.logEvent builds.
 */
package com.dalnera.layout.bounds;

import com.dalnera.common.analytics.AnalyticsModule;

final class TrackerNameProvider implements AnalyticsModule {
    final LayoutAnalytics owner;

    TrackerNameProvider(LayoutAnalytics owner) {
        this.owner = owner;
    }

    @Override
    public final String getTrackerName() {
        return "layout";
    }
}
