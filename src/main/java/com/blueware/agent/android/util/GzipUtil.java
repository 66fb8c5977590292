/*
 * Gzips strings and stores the compressed bytes as ISO-8859-1 text, one char per byte, then
 * reverses the process.
 */
package com.blueware.agent.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil
{
  /**
   * Null or empty input comes back unchanged, and an IOException yields null. The text is encoded
   * with the platform default charset.
   */
  public static String compress(String text)
  {
    if ((text != null) && (text.length() != 0))
    {
      try
      {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
        gzipOutput.write(text.getBytes());
        // close must come before reading the buffer, since it writes the remaining data and the
        // gzip trailer.
        gzipOutput.close();
        text = output.toString("ISO-8859-1");
      }
      catch (IOException e)
      {
        text = null;
      }
    }
    return text;
  }

  public static void main(String[] args)
    throws IOException
  {
    PrintStream out = System.out;
    String result = uncompress(compress("中国China"));
    out.println(result);
  }

  public static String uncompress(String text)
    throws IOException
  {
    if ((text != null) && (text.length() != 0))
    {
      try
      {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // ISO-8859-1 maps each char back to the exact byte compress produced. The result is
        // decoded with the default charset, so both ends must share it.
        ByteArrayInputStream input = new ByteArrayInputStream(text.getBytes("ISO-8859-1"));
        GZIPInputStream gzipInput = new GZIPInputStream(input);
        byte[] buffer = new byte[256];
        while (true)
        {
          int count = gzipInput.read(buffer);
          if (count < 0)
            break;
          output.write(buffer, 0, count);
        }
        text = output.toString();
        return text;
      }
      catch (Exception e)
      {
        text = null;
      }
    }
    return text;
  }
}
