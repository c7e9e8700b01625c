/*
 * Describes an uploadable item: its file name, size, MIME type and byte stream.
 */
package com.dalnera.net.body;

import java.io.InputStream;

public interface ContentSource {
  String getFileName();

  long getSize();

  String getMimeType();

  InputStream openStream();
}
