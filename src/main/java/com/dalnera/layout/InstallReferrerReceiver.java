package com.dalnera.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnera.common.analytics.AnalyticsModule;
import com.dalnera.common.analytics.ApiRequest;

/**
 * Receives the store's install referrer and logs it. From then on every analytics request names
 * the app.
 */
public final class InstallReferrerReceiver extends BroadcastReceiver implements AnalyticsModule {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Set on every broadcast, replacing any earlier provider, and kept for all later requests
        // in the process.
        ApiRequest.appNameProvider = new AnalyticsNameProvider(this);
        ApiRequest request = new ApiRequest("install_referrer", this);
        request.put("referrer", intent.getStringExtra("referrer"));
        // Returns at once. The post runs on the analytics thread, and nothing is sent while the
        // endpoint property is unset.
        request.send();
    }

    @Override
    public final String getTrackerName() {
        return "install";
    }
}
