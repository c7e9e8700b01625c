package com.dalnera.common.analytics;

import com.dalnera.net.client.RequestExecutor;
import com.dalnera.net.client.RequestSpec;
import com.dalnera.net.request.HttpMethod;
import com.dalnera.net.request.MultipartBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One analytics event: its name, the tracker that logs it and its params. send() posts them as a
 * form to the URL in the system property "layout.analytics.url"; without it nothing is sent.
 */
public final class ApiRequest {
    /**
     * Read on every send(), so setting or clearing the property takes effect with the next event.
     */
    public static final String ENDPOINT_PROPERTY = "layout.analytics.url";

    /**
     * Names the app in every request once set.
     */
    public static AppNameProvider appNameProvider;

    /**
     * One daemon thread: events are posted one at a time in the order send() queued them, and the
     * thread never keeps the process from exiting.
     */
    private static final ExecutorService poster = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "analytics");
        thread.setDaemon(true);
        return thread;
    });

    public final Params params = new Params();
    private final String eventName;
    private final AnalyticsModule module;

    public ApiRequest(String eventName, AnalyticsModule module) {
        this.eventName = eventName;
        this.module = module;
    }

    /**
     * A later put with the same key replaces the value but keeps the key's first position in the
     * form.
     */
    public final void put(String key, String value) {
        params.values.put(key, new ParamValue(value));
    }

    public final void put(String key, int value) {
        params.values.put(key, new ParamValue(String.valueOf(value)));
    }

    /**
     * Fields go in a fixed order: event, tracker, app only when a provider is set, then params in
     * the order their keys were first put.
     */
    final MultipartBuilder buildForm() {
        MultipartBuilder form = new MultipartBuilder();
        form.addParam("event", eventName);
        form.addParam("tracker", module.getTrackerName());
        if (appNameProvider != null) {
            form.addParam("app", appNameProvider.getAppName());
        }
        for (Map.Entry<String, ParamValue> param : params.values.entrySet()) {
            form.addParam(param.getKey(), param.getValue().toString());
        }
        return form;
    }

    /**
     * Posts the event on a background thread. A post that fails is dropped.
     */
    public final void send() {
        final String url = System.getProperty(ENDPOINT_PROPERTY);
        if (url == null) {
            return;
        }
        // Built on the caller's thread before the hand-off, so the poster thread never reads
        // params while the caller may still change them.
        final MultipartBuilder form = buildForm();
        poster.execute(() -> {
            try {
                HttpResponse response = RequestExecutor.getInstance()
                        .execute(new RequestSpec(url, HttpMethod.POST, form.toEntity(), null));
                if (response != null) {
                    // Reading the body to its end hands the connection back to the pool.
                    EntityUtils.consume(response.getEntity());
                }
            } catch (Exception e) {
                // The event is lost; the app goes on.
            }
        });
    }

    public static final class Params {
        public final Map<String, ParamValue> values = new LinkedHashMap<>();
    }
}
