package com.dalnera.net.body;

import java.io.IOException;
import java.io.OutputStream;

/** Interface that encapsulates the serialization process of a Http Request Body. */
public interface RequestBody {
  /**
   * Returns the content length of the request body.
   *
   * @return The computed content length of this body.
   */
  long getContentLength();

  /**
   * Writes out the body to the output stream.
   *
   * @param stream The output stream to write to.
   * @param progressTracker A ProgressTracker
   * @throws IOException if encountered any error while writing out request body.
   */
  void writeTo(OutputStream stream, ProgressTracker progressTracker)
      throws IOException;
}
