/*
 * Request body that copies a ContentSource's stream to the output and takes its length from the
 * size the source reports.
 */
package com.dalnera.net.body;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamBody implements RequestBody {
  private final ContentSource source;

  public StreamBody(ContentSource contentSource) {
    source = contentSource;
  }

  @Override
  public final void writeTo(OutputStream outStream, ProgressTracker progressTracker)
      throws IOException {

    InputStream inStream = source.openStream();
    progressTracker.advance(0);
    try {
      byte[] buffer = new byte[4096];
      int l;
      int length = 0;
      // Data is copied in 4096-byte chunks, and advance receives the running total written so far,
      // not the size of each chunk.
      while ((l = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, l);
        length += l;
        progressTracker.advance(length);
      }
      outStream.flush();
    } finally {
      inStream.close();
    }
  }

  @Override
  public final long getContentLength() {
    return source.getSize();
  }
}
