package com.dalnera.net.client;

import b.a.a.c.b.h;
import b.a.a.c.g;
import b.a.a.d_2;
import b.a.a.k_2;
import b.a.a.r;

import java.io.IOException;

/**
 * The processor that executes network requests and return the response.
 *
 */
public class RequestExecutor {

    /**
     * Holds the factory used by the constructor, so setFactory must run before the first executor
     * is created.
     */
    private static final Class<?> clazz = RequestExecutor.class;
    private static ClientFactory factory;
    private final g httpClient;
    private static RequestExecutor instance;

    public static void setFactory(final ClientFactory factory)    {
        RequestExecutor.factory = factory;
    }

    public RequestExecutor() {
        httpClient = factory.createClient();
    }

    public static RequestExecutor getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Rechecks under the class lock so that concurrent first callers of getInstance create only
     * one executor.
     */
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
    public final r execute(final RequestSpec requestSpecification) {
        // Only IOException becomes a null response; unchecked exceptions, including the
        // IllegalStateException thrown below, still reach the caller.
        r response = null;
        try {
            response = executeRequest(requestSpecification);
        } catch (IOException e) {
            // Failures are reported as a null response.
        }
        return response;
    }

    private r executeRequest(final RequestSpec requestSpec) throws IOException {
        h httpRequest = null;
        try {
            // Adding a constant to HttpMethod needs a case here, or the default branch throws
            // UnsupportedOperationException.
            switch(requestSpec.method) {
                case POST:
                    httpRequest = new b.a.a.c.b.f(requestSpec.url);
                    break;
                case GET:
                    httpRequest = new b.a.a.c.b.d(requestSpec.url);
                    break;
                case PATCH:
                    httpRequest = new PatchRequest(requestSpec.url);
                    break;
                case DELETE:
                    httpRequest = new b.a.a.c.b.b_2(requestSpec.url);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            // A null body or header list means nothing is attached.
            if (requestSpec.body != null) {
                ((k_2) httpRequest).a(requestSpec.body);
            }
            if (requestSpec.headers != null) {
                for (final d_2 header : requestSpec.headers) {
                    httpRequest.a(header);
                }
            }
            return httpClient.a(httpRequest);
        } catch (IOException e) {
            // The request gets i() before any rethrow. A b.a.a.d.h becomes an unchecked exception
            // naming the URI, so execute does not turn it into null.
            httpRequest.i();
            if (e instanceof b.a.a.d.h) {
                throw new IllegalStateException("Connection pool is full for host: " + httpRequest.h(), e);
            }
            throw e;
        }
    }

}
