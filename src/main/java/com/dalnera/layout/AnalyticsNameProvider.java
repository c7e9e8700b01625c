/*
 * Supplies the fixed application name "layout" to analytics code through the AppNameProvider
 * interface; the receiver is only stored.
 */
package com.dalnera.layout;

import com.dalnera.common.analytics.AppNameProvider;

final class AnalyticsNameProvider implements AppNameProvider {

    final InstallReferrerReceiver receiver;

    AnalyticsNameProvider(InstallReferrerReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final String getAppName() {
        return "layout";
    }
}
