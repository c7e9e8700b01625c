/*
 * Checks that an analytics ApiRequest encodes its event name, tracker and parameters as a form,
 * and that send posts that form to the endpoint named by a system property. The send test runs a
 * local HttpServer that records each request body and answers "ok".
 */
package com.dalnera.common.analytics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.dalnera.common.app.AppContextHolder;
import com.dalnera.layout.bounds.HttpClientFactory;
import com.dalnera.net.client.RequestExecutor;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Builds an event from three put values and one raw ParamValue, which the form writes as
     * front=true.
     */
    private static ApiRequest event(String name, String pk) {
        ApiRequest request = new ApiRequest(name, () -> "layout");
        request.put("wid", "w1");
        request.put("pk", pk);
        request.put("index", 2);
        request.params.values.put("front", new ParamValue(true, (byte) 0));
        return request;
    }

    @Test
    public void formCarriesEventTrackerAndParams() throws Exception {
        String body = EntityUtils.toString(event("layout_selected", "p").buildForm().toEntity());
        // The body is compared as a set of fields, so the test does not depend on field order.
        assertEquals(Set.of("event=layout_selected", "tracker=layout", "wid=w1", "pk=p", "index=2",
                "front=true"), Set.of(body.split("&")));
    }

    @Test
    public void sendPostsEveryEventToTheEndpoint() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, and the endpoint below is built from that port.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // A content length of 2 matches the two-byte body "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        RequestExecutor.setFactory(new HttpClientFactory());
        System.setProperty(ApiRequest.ENDPOINT_PROPERTY,
                "http://localhost:" + server.getAddress().getPort() + "/log");
        try {
            // More posts than the pool holds connections per host: each must hand its connection back.
            for (int i = 0; i < 3; i++) {
                event("share_view", "p" + i).send();
            }
            for (int i = 0; i < 3; i++) {
                assertEquals(Set.of("event=share_view", "tracker=layout", "wid=w1", "pk=p" + i,
                        "index=2", "front=true"), Set.of(received.poll(10, SECONDS).split("&")));
            }
        } finally {
            // Clearing the property and stopping the server in finally keeps later tests from
            // posting here.
            System.clearProperty(ApiRequest.ENDPOINT_PROPERTY);
            server.stop(0);
        }
    }
}
