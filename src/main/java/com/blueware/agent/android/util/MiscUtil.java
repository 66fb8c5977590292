/*
 * Small shared helpers: one process-wide Random, URL reduction to scheme, host, port and path, and
 * reading a stream fully into a String.
 */
package com.blueware.agent.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class MiscUtil
{
  private static final Random random = new Random();

  public static Random getRandom()
  {
    return random;
  }

  public static String sanitizeUrl(String url)
  {
    String sanitized = null;
    if (url != null)
    {
      URL parsedUrl;
      try
      {
        parsedUrl = new URL(url);
      }
      catch (MalformedURLException e)
      {
        return sanitized;
      }
      StringBuffer buffer = new StringBuffer();
      buffer.append(parsedUrl.getProtocol());
      buffer.append("://");
      buffer.append(parsedUrl.getHost());
      if (parsedUrl.getPort() != -1)
      {
        buffer.append(":");
        buffer.append(parsedUrl.getPort());
      }
      buffer.append(parsedUrl.getPath());
      sanitized = buffer.toString();
    }
    return sanitized;
  }

  /**
   * Reads until end of stream in 8192-char chunks using the default charset. The stream is left
   * open for the caller to close.
   */
  public static String slurp(InputStream stream)
    throws IOException
  {
    char[] buffer = new char[8192];
    StringBuilder builder = new StringBuilder();
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    while (true)
    {
      int count = reader.read(buffer);
      if (count < 0)
        break;
      builder.append(buffer, 0, count);
    }
    return builder.toString();
  }
}
