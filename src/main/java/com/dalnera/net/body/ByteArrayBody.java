/*
 * Request body made from strings joined once at construction and kept as bytes; writeTo sends them
 * whole after a single zero progress report.
 */
package com.dalnera.net.body;

import com.dalnera.common.util.text.Joiner;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

public final class ByteArrayBody implements RequestBody {
  private final byte[] data;

  public ByteArrayBody(String... data) {
    Joiner j = new Joiner("");
    Iterator<String> iterator = Arrays.asList(data).iterator();
    StringBuilder sb = j.appendTo(new StringBuilder(), iterator);

    // getBytes encodes with the platform default charset, so getContentLength counts encoded
    // bytes, not characters.
    this.data = sb.toString().getBytes();
  }

  @Override
  public final void writeTo(OutputStream outStream, ProgressTracker progressTracker)
      throws IOException {
    progressTracker.advance(0);
    outStream.write(data);
  }

  @Override
  public final long getContentLength() {
    return data.length;
  }
}
