package com.dalnera.common.net.body;

import com.dalnera.net.body.ByteArrayBody;
import com.dalnera.net.body.ProgressListener;
import com.dalnera.net.body.ProgressTracker;
import com.dalnera.net.body.RequestBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body written part by part; the builder adds the boundary before each part,
 * and the closing boundary follows the last one.
 */
public final class MultipartEntity extends AbstractHttpEntity {
    public final List<RequestBody> parts = new ArrayList<>();
    public final RequestBody boundary;
    /**
     * File parts are read from their sources with progress on each write, so an entity holding
     * them is not written twice (by retries or logging).
     */
    public boolean hasFiles;
    private final RequestBody end;
    private final ProgressListener listener;

    public MultipartEntity(ProgressListener listener) {
        this.listener = listener == null ? ProgressListener.NONE : listener;
        // A random UUID as the boundary, so it is unlikely to occur inside a part's bytes.
        String mark = UUID.randomUUID().toString();
        boundary = new ByteArrayBody("--", mark, "\r\n");
        // The closing delimiter is the boundary with "--" after it, and it ends the body.
        end = new ByteArrayBody("--", mark, "--", "\r\n");
        setContentType("multipart/form-data; boundary=" + mark);
    }

    @Override
    public boolean isRepeatable() {
        return !hasFiles;
    }

    @Override
    public long getContentLength() {
        // Must equal the bytes writeTo sends, which are the parts followed by the closing
        // boundary.
        long length = end.getContentLength();
        for (RequestBody part : parts) {
            length += part.getContentLength();
        }
        return length;
    }

    @Override
    public InputStream getContent() throws IOException {
        // Buffers the whole body in memory, writing every part again on each call.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Progress is measured against the full length, so it reaches the total only after the
        // closing boundary.
        ProgressTracker tracker = new ProgressTracker(listener, getContentLength());
        for (RequestBody part : parts) {
            part.writeTo(out, tracker);
        }
        end.writeTo(out, tracker);
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
