/*
 * Turns a RequestSpec into an Apache HttpClient request and executes it on a client obtained from
 * a ClientFactory. setFactory must be called before the constructor or the first getInstance,
 * because the constructor asks the static factory for its client. getInstance lazily creates one
 * shared instance. execute wraps executeRequest and maps an IOException to a null response, while
 * unchecked exceptions reach the caller.
 */
package com.dalnera.net.client;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;

import java.io.IOException;

/**
 * The processor that executes network requests and return the response.
 *
 */
public class RequestExecutor {

    private static final Class<?> clazz = RequestExecutor.class;
    /**
     * Static, so it must be set before any instance exists; changing it later does not affect an
     * instance already created.
     */
    private static ClientFactory factory;
    private final HttpClient httpClient;
    private static RequestExecutor instance;

    public static void setFactory(final ClientFactory factory)    {
        RequestExecutor.factory = factory;
    }

    public RequestExecutor() {
        httpClient = factory.createClient();
    }

    /**
     * The null check outside the lock is repeated inside the synchronized createInstance, so
     * concurrent first calls create only one instance.
     */
    public static RequestExecutor getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new RequestExecutor();
        }
    }

    /**
     * Try to perform the request. If an IOException occurs, return null instead.
     *
     * @return the response, or null on failure
     */
    public final HttpResponse execute(final RequestSpec requestSpecification) {
        HttpResponse response = null;
        try {
            response = executeRequest(requestSpecification);
        } catch (IOException e) {
            // Failures are reported as a null response.
        }
        return response;
    }

    private HttpResponse executeRequest(final RequestSpec requestSpec) throws IOException {
        HttpUriRequest httpRequest = null;
        try {
            // Each HttpMethod constant maps to one Apache request class, with PATCH using
            // PatchRequest; any other value throws UnsupportedOperationException, which execute
            // does not catch.
            switch(requestSpec.method) {
                case POST:
                    httpRequest = new org.apache.http.client.methods.HttpPost(requestSpec.url);
                    break;
                case GET:
                    httpRequest = new org.apache.http.client.methods.HttpGet(requestSpec.url);
                    break;
                case PATCH:
                    httpRequest = new PatchRequest(requestSpec.url);
                    break;
                case DELETE:
                    httpRequest = new org.apache.http.client.methods.HttpDelete(requestSpec.url);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            // The body is attached by casting to HttpEntityEnclosingRequest, which the POST and
            // PATCH request classes implement.
            if (requestSpec.body != null) {
                ((HttpEntityEnclosingRequest) httpRequest).setEntity(requestSpec.body);
            }
            if (requestSpec.headers != null) {
                // Headers are added rather than set, so every entry in the list is sent,
                // duplicates included.
                for (final Header header : requestSpec.headers) {
                    httpRequest.addHeader(header);
                }
            }
            return httpClient.execute(httpRequest);
        } catch (IOException e) {
            // The request is aborted before any rethrow. A ConnectionPoolTimeoutException becomes
            // an unchecked exception naming the URI, so execute does not turn it into null.
            httpRequest.abort();
            if (e instanceof org.apache.http.conn.ConnectionPoolTimeoutException) {
                throw new IllegalStateException("Connection pool is full for host: " + httpRequest.getURI(), e);
            }
            throw e;
        }
    }

}
