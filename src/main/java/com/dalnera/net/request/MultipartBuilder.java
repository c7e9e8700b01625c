/*
 * Collects form parameters and file parts and turns them into a request entity: a multipart entity
 * when any file part exists, otherwise a UTF-8 URL-encoded form. Both maps are ConcurrentHashMaps,
 * so parts come out in no fixed order, not necessarily the order they were added. toString gives a
 * query-style summary that shows each file as FILE.
 */
package com.dalnera.net.request;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import com.dalnera.net.body.ByteArrayBody;
import com.dalnera.net.body.ContentSource;
import com.dalnera.common.net.body.MultipartEntity;
import com.dalnera.net.body.ProgressListener;
import com.dalnera.net.body.StreamBody;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A utility class for building a multipart request.
 *
 */
public final class MultipartBuilder {
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private final Map<String, ContentSource> fileParts = new ConcurrentHashMap<>();
    private ProgressListener listener;

    /**
     * Add a parameter. Null values are ignored.
     */
    public final void addParam(final String name, final String value) {
        // ConcurrentHashMap rejects null values, so they are dropped here; a null name still makes
        // put throw NullPointerException.
        if (value == null) {
            return;
        }
        params.put(name, value);
    }

    @Override
    public final String toString() {
        String str = URLEncodedUtils.format(buildParams(), "UTF-8");
        final StringBuilder sb = new StringBuilder(str);
        for (final Map.Entry<String, ContentSource> entry : fileParts.entrySet()) {
            // The ampersand goes in only when text precedes it: params {a=1} with file f give
            // a=1&f=FILE, while f alone gives f=FILE.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append("FILE");
        }
        return sb.toString();
    }

    /**
     * Generate the entity to use for this request.
     * @return a multipart entity if files were added, otherwise a URL-encoded form entity
     */
    public final HttpEntity toEntity() {
        if (!fileParts.isEmpty()) {
            final MultipartEntity entity = new MultipartEntity(listener);
            for (final Map.Entry<String, String> param : params.entrySet()) {
                final String key = param.getKey();
                final String value = param.getValue();
                // Each text parameter becomes the boundary followed by a part holding its
                // Content-Disposition line, a blank line, the value and CRLF; key k with value v
                // gives Content-Disposition: form-data; name="k", CRLF, CRLF, v, CRLF.
                entity.parts.add(entity.boundary);
                entity.parts.add(new ByteArrayBody(
                        "Content-Disposition: form-data; name=\"", key,
                        "\"", "\r\n", "\r\n", value, "\r\n"));
            }
            for (final Map.Entry<String, ContentSource> entry : fileParts.entrySet()) {
                final String inputName = entry.getKey();
                final ContentSource uploadable = entry.getValue();
                entity.parts.add(entity.boundary);
                // File parts add filename, Content-Type and binary transfer-encoding headers,
                // stream the content through StreamBody, then end with CRLF before the next
                // boundary.
                entity.parts.add(new ByteArrayBody(
                        "Content-Disposition: form-data; name=\"",
                        inputName, "\"; filename=\"", uploadable.getFileName(),
                        "\"", "\r\n",
                        "Content-Type: ", uploadable.getMimeType(), "\r\n",
                        "Content-Transfer-Encoding: binary", "\r\n",
                        "\r\n"));
                entity.parts.add(new StreamBody(uploadable));

                entity.parts.add(new ByteArrayBody("\r\n"));
                entity.hasFiles = true;
            }
            // getContentLength() runs and the listener gets one notification before the entity is
            // returned.
            if (listener != null) {
                entity.getContentLength();
                listener.notifyProgress();
            }
            return entity;
        } else if (listener != null) {
            throw new IllegalArgumentException(
                "The request without a file entity is not listenable");
        } else {
            // Every Java platform must support UTF-8, so the catch branch below is not reached in
            // practice.
            try {
                return new org.apache.http.client.entity.UrlEncodedFormEntity(buildParams(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private List<NameValuePair> buildParams() {
        // Builds a fresh list from the current map contents on each call, so values added later
        // appear in the next toEntity or toString.
        final List<NameValuePair> params = new LinkedList<>();
        for (final Map.Entry<String, String> param : this.params.entrySet()) {
            params.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        return params;
    }
}
